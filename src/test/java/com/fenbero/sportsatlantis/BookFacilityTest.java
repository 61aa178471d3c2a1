/*
 * Drives the booking screens in Robolectric. The home list opens the daterange calendar, its
 * Confirm opens Activitybook's slots, and the slots open Activitybookpay, whose button stores the
 * booking in the cartdata preference. setUp resets TestSupport and logs a user in before every
 * test. Screens are built with setup().visible() so their views are laid out and clickable, and
 * the click helper runs the main looper for 50 ms after each tap so posted work finishes. Dates
 * are compared in dd-MM-yyyy, the form the intents carry.
 */
package com.fenbero.sportsatlantis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** Booking a facility and the calendar controls, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BookFacilityTest {
    /**
     * The date form the intents carry: 5 January 2030 becomes "05-01-2030".
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
    }

    @Test
    public void bookBadmintonCourtsIntoCart() {
        // setup() runs create, start and resume; visible() attaches the window so list rows get
        // laid out and can be clicked.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ListView sports = home.findViewById(R.id.list_viewa);
        TestSupport.waitForText(sports, "Badminton");
        // The first row is Badminton; its book button passes only the sport name on to the
        // calendar.
        sports.getChildAt(0).findViewById(R.id.book_button).performClick();
        Intent toCalendar = shadowOf(home).getNextStartedActivity();
        assertEquals("Badminton", toCalendar.getStringExtra("EXTRA_SESSION_ID"));
        daterange calendar = Robolectric.buildActivity(daterange.class, toCalendar).setup().visible().get();
        MaterialCalendarView widget = calendar.findViewById(R.id.calendarView);
        // The enabled days appear some time after setup, so the test waits until at least one is
        // enabled.
        TestSupport.waitFor(() -> !enabledDays(widget).isEmpty());

        // The stand-in's open days (tomorrow to today+29, no Mondays) are the enabled ones (of the
        // calendar's pages: this month and the next).
        List<LocalDate> open = new ArrayList<>();
        for (LocalDate d = LocalDate.now().plusDays(1); !d.isAfter(LocalDate.now().plusDays(29)); d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.MONDAY) {
                open.add(d);
            }
        }
        Map<LocalDate, View> days = enabledDays(widget);
        // Open days past the end of next month have no page: on 31 January in a non-leap year,
        // today+29 is 1 March and is dropped from the expected list. The comparison relies on
        // enabledDays returning days in date order.
        YearMonth nextMonth = YearMonth.now().plusMonths(1);
        assertEquals(open.stream().filter(d -> !YearMonth.from(d).isAfter(nextMonth)).collect(Collectors.toList()),
                new ArrayList<>(days.keySet()));

        calendar.findViewById(R.id.confirmrange).performClick();
        assertEquals("Select a date!", snackbar(calendar));

        // Single: a tap on the first open day also takes every open day after it.
        calendar.findViewById(R.id.singlecal).performClick();
        click(days.values().iterator().next());
        calendar.findViewById(R.id.confirmrange).performClick();
        // The calendar's result is the sport, the "bdx2bdx" separator and the dates joined by
        // commas; the unfiltered open list is expected here, so days beyond the held pages are
        // included too.
        assertEquals("Badmintonbdx2bdx" + String.join(",", format(open)),
                shadowOf(calendar).getNextStartedActivity().getStringExtra("EXTRA_SESSION_ID"));

        // Multiple: the first tap starts a new list, a second tap on a day drops it.
        calendar.findViewById(R.id.multiplecal).performClick();
        // The last three enabled days; tapping the middle one again leaves the first and third.
        List<LocalDate> picked = new ArrayList<>(days.keySet()).subList(days.size() - 3, days.size());
        for (LocalDate d : picked) {
            click(enabledDays(widget).get(d));
        }
        click(enabledDays(widget).get(picked.get(1)));
        calendar.findViewById(R.id.confirmrange).performClick();
        String twoDays = picked.get(0).format(DMY) + "," + picked.get(2).format(DMY);
        Intent toSlots = shadowOf(calendar).getNextStartedActivity();
        assertEquals("Badmintonbdx2bdx" + twoDays, toSlots.getStringExtra("EXTRA_SESSION_ID"));

        // The header shows the cached profile picture with its matrix rescaled to the card's width.
        String picture = new CacheStore().saveCacheFile("header", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // A 40 by 40 picture with scale 2 and translation 30, 60, drawn for a width of 600; these
        // are stored before Activitybook is built so its header can read them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("imagecache", picture).putString("main_width", "600")
                .putString("imagematrix", "Matrix{[2.0, 0.0, 30.0][0.0, 2.0, 60.0][0.0, 0.0, 1.0]}").commit();
        Activitybook slots = Robolectric.buildActivity(Activitybook.class, toSlots).setup().visible().get();
        ListView rows = slots.findViewById(R.id.list_viewsub);
        TestSupport.waitForText(rows, "07:00-08:00");
        NavigationView nav = slots.findViewById(R.id.nav_view);
        float[] m = new float[9];
        ((ImageView) nav.getHeaderView(0).findViewById(R.id.top_profile_image)).getImageMatrix().getValues(m);
        // Expected values are the stored ones times card width / 600: a card 300 wide gives ratio
        // 0.5, so scale 1.0 and translations 15 and 30.
        float ratio = nav.getHeaderView(0).findViewById(R.id.view2).getWidth() / 600f;
        assertArrayEquals(new float[] {2 * ratio, 30 * ratio, 2 * ratio, 60 * ratio}, new float[] {m[0], m[2], m[4], m[5]}, 0.001f);
        // The drawer's items are drawn in the app's font.
        assertEquals(1, ((Spanned) nav.getMenu().getItem(0).getTitle()).getSpans(0, 1, customtypeface.class).length);
        // A slot row's text is the time, then each court name on its own indented line.
        assertTrue(TestSupport.texts(rows).contains("06:00-07:00\n  Court 1\n  Court 2\n  Court 3\n  Court 4\n"));
        slots.findViewById(R.id.buttonform).performClick();
        assertEquals("Select a Slot!", snackbar(slots));

        // Court 1 and Court 3 of the second row (07:00-08:00): 200 per name x 2 names x 2 days =
        // 800.
        click(rows.getChildAt(1).findViewById(R.id.nameb1));
        click(rows.getChildAt(1).findViewById(R.id.nameb3));
        assertEquals("200 x 2 x 2 days", text(slots, R.id.amountbar));
        assertEquals("Total Rs.800", text(slots, R.id.totalbar));
        slots.findViewById(R.id.buttonform).performClick();

        Intent toPay = shadowOf(slots).getNextStartedActivity();
        Activitybookpay pay = Robolectric.buildActivity(Activitybookpay.class, toPay).setup().visible().get();
        String summary = TestSupport.texts(pay.getWindow().getDecorView());
        // The pay screen lists the dates and each slot with its chosen courts joined by commas.
        assertTrue(summary, summary.contains(twoDays + "\n") && summary.contains("07:00-08:00:\n  Court 1,Court 3\n"));
        assertNotNull(((BitmapDrawable) ((ImageView) pay.findViewById(R.id.imageView)).getDrawable()).getBitmap());
        pay.findViewById(R.id.Button).performClick();
        // The add completes after a delay, so the looper is run two seconds forward before the
        // dialog is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog added = ShadowDialog.getLatestDialog();
        String dialog = TestSupport.texts(added.getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("Successfully Added to Cart") && dialog.contains("Go to Home")
                && dialog.contains("Go to Cart"));

        // Key 0 is the cart summary with its item count; key 1 is the first item with its data and
        // timeslots maps.
        Map<Integer, Map<String, Map<String, String>>> cart = cart();
        assertEquals("1", cart.get(0).get("qt").get("qt"));
        Map<String, String> data = cart.get(1).get("data");
        assertEquals("Badminton|2|book|800|" + twoDays, data.get("sport") + "|" + data.get("type") + "|"
                + data.get("booktype") + "|" + data.get("price") + "|" + data.get("date"));
        assertEquals("{07:00-08:00=Court 1,Court 3}", String.valueOf(cart.get(1).get("timeslots")));

        // Back from the slots goes to the calendar with the sport and its picture.
        slots.onBackPressed();
        Intent back = shadowOf(slots).getNextStartedActivity();
        assertEquals("Badminton", back.getStringExtra("EXTRA_SESSION_ID"));
        assertArrayEquals(toCalendar.getByteArrayExtra("byteArray"), back.getByteArrayExtra("byteArray"));
    }

    @Test
    public void refusedSlotsShowTheReply() {
        String today = LocalDate.now().format(DMY);
        Activitybook slots = Robolectric.buildActivity(Activitybook.class, slotsIntent("Cricket", today))
                .setup().visible().get();
        // Waits until the error view appears instead of a slot row; the reply should read "Not
        // open on" followed by the date sent.
        TestSupport.waitFor(() -> slots.findViewById(R.id.error_text_book).getVisibility() == View.VISIBLE);
        assertEquals("Not open on " + today, text(slots, R.id.textView10));
        assertEquals(View.GONE, slots.findViewById(R.id.buttonform).getVisibility());
    }

    /** Activitybook's totals: amount x names picked (over all slots) x days. */
    @Test
    public void slotTotals() {
        LocalDate d = LocalDate.now();
        Activitybook slots = Robolectric.buildActivity(Activitybook.class, slotsIntent("Cricket",
                d.plusDays(1).format(DMY) + "," + d.plusDays(2).format(DMY) + "," + d.plusDays(3).format(DMY)))
                .setup().visible().get();
        ListView rows = slots.findViewById(R.id.list_viewsub);
        TestSupport.waitForText(rows, "16:00-18:00");
        // Cricket is 800 per name: one name over three days is 800 x 1 x 3 = 2400.
        click(rows.getChildAt(0).findViewById(R.id.nameb2));
        assertEquals("800 x 1 x 3 days", text(slots, R.id.amountbar));
        assertEquals("Total Rs.2400", text(slots, R.id.totalbar));
        // One more name in each of the two rows makes three names: 800 x 3 x 3 = 7200.
        click(rows.getChildAt(0).findViewById(R.id.nameb1));
        click(rows.getChildAt(1).findViewById(R.id.nameb1));
        assertEquals("800 x 3 x 3 days", text(slots, R.id.amountbar));
        assertEquals("Total Rs.7200", text(slots, R.id.totalbar));
        // Dropping the last name of a slot takes the slot out of the total.
        click(rows.getChildAt(1).findViewById(R.id.nameb1));
        // Two names remain, both in the first row: 800 x 2 x 3 = 4800.
        assertEquals("Total Rs.4800", text(slots, R.id.totalbar));
        // A blank name button (cricket slots have two names; taken ones read "NA") is not counted.
        click(rows.getChildAt(1).findViewById(R.id.nameb4));
        assertEquals("800 x 2 x 3 days", text(slots, R.id.amountbar));
        assertEquals("Total Rs.4800", text(slots, R.id.totalbar));
    }

    /** A slot row's view reused for another slot picks names in the slot it now shows. */
    @Test
    public void recycledRowPicksItsOwnSlot() {
        Activitybook slots = Robolectric.buildActivity(Activitybook.class, slotsIntent("Badminton",
                LocalDate.now().plusDays(1).format(DMY))).setup().visible().get();
        ListView rows = slots.findViewById(R.id.list_viewsub);
        TestSupport.waitForText(rows, "07:00-08:00");
        // getView with no old view builds a row for slot 0; passing that row back for slot 2
        // rebinds it the way a scrolling ListView reuses views.
        View row = rows.getAdapter().getView(0, null, rows);
        rows.getAdapter().getView(2, row, rows);
        click(row.findViewById(R.id.nameb2));
        // the third slot (18:00-19:00) holds the pick of its second name
        assertEquals("{2=[1]}", String.valueOf(slots.hm));
    }

    /** The pay screen adds a booking that came with no picture, and left within the two seconds shows its alert on return. */
    @Test
    public void payScreenWithoutPictureAddsAndAlertsAfterReturn() {
        // The map Activitybookpay expects: timeslots from slot to names, and data with the booking
        // fields; no byteArray extra is put.
        HashMap<String, HashMap<String, String>> maps = new HashMap<>();
        maps.put("timeslots", new HashMap<>(Map.of("06:00-07:00", "Court 1")));
        maps.put("data", new HashMap<>(Map.of("type", "2", "date", "01-01-2030", "sport", "Badminton", "booktype", "book", "price", "200")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activitybookpay.class)
                .putExtra("posthashmap", maps).putExtra("datesall", "01-01-2030");
        ActivityController<Activitybookpay> pay = Robolectric.buildActivity(Activitybookpay.class, intent).setup().visible();
        pay.get().findViewById(R.id.Button).performClick();
        // The activity is stopped before the two seconds run out, so the added alert has to be
        // shown once it resumes.
        pay.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pay.restart().resume();
        TestSupport.idle();
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Successfully Added to Cart"));
        // Key 1 is the first item in the cart, holding the one booked slot.
        assertEquals("{06:00-07:00=Court 1}", String.valueOf(cart().get(1).get("timeslots")));
    }

    /** daterange's date list for Activitybook: dd-MM-yyyy, zero padded, comma separated. */
    @Test
    public void dateListFormatting() throws Exception {
        daterange calendar = Robolectric.buildActivity(daterange.class, sportIntent("Football")).setup().visible().get();
        MaterialCalendarView widget = calendar.findViewById(R.id.calendarView);
        TestSupport.waitFor(() -> !enabledDays(widget).isEmpty());
        // onDateClicked is private; calling it by reflection selects dates far outside the enabled
        // pages.
        Method tap = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        tap.setAccessible(true);
        // CalendarDay months count from 0, so {2030, 0, 5} is 5 January 2030 and becomes
        // "05-01-2030", and {2031, 11, 25} becomes "25-12-2031".
        int[][] dates = {{2030, 0, 5}, {2030, 10, 9}, {2031, 2, 21}, {2031, 11, 25}};
        for (int[] d : dates) {
            tap.invoke(widget, CalendarDay.from(d[0], d[1], d[2]), true);
        }
        calendar.findViewById(R.id.confirmrange).performClick();
        assertEquals("Footballbdx2bdx05-01-2030,09-11-2030,21-03-2031,25-12-2031",
                shadowOf(calendar).getNextStartedActivity().getStringExtra("EXTRA_SESSION_ID"));
    }

    @Test
    public void calendarControls() {
        daterange calendar = Robolectric.buildActivity(daterange.class, sportIntent("Cricket")).setup().visible().get();
        MaterialCalendarView widget = calendar.findViewById(R.id.calendarView);
        TestSupport.waitFor(() -> !enabledDays(widget).isEmpty());
        CalendarDay month = widget.getCurrentDate();
        click(calendar.findViewById(R.id.next_month));
        // Months count from 0 here, so the modulo wraps December (11) to January (0).
        assertEquals((month.getMonth() + 1) % 12, widget.getCurrentDate().getMonth());
        click(calendar.findViewById(R.id.previous_month));
        assertEquals(month, widget.getCurrentDate());

        // DatePickerDialog months also count from 0: 2020, 1, 3 is 3 February 2020, matching
        // CalendarDay.from with the same numbers.
        pickDate(calendar, R.id.btn_min, 2020, 1, 3);
        assertEquals(CalendarDay.from(2020, 1, 3), widget.getMinimumDate());
        pickDate(calendar, R.id.btn_max, 2040, 5, 7);
        assertEquals(CalendarDay.from(2040, 5, 7), widget.getMaximumDate());
        pickDate(calendar, R.id.btn_selected, 2030, 2, 4);
        assertEquals(CalendarDay.from(2030, 2, 4), widget.getSelectedDate());
        click(calendar.findViewById(R.id.btn_clear));
        assertTrue(widget.getSelectedDates().isEmpty());

        int color = widget.getSelectionColor();
        click(calendar.findViewById(R.id.btn_colors));
        assertNotEquals(color, widget.getSelectionColor());
        assertEquals(widget.getSelectionColor(), widget.getArrowColor());

        // Tile sizes are picked in dp and read back in pixels, so 30 at density 2 becomes 60.
        float density = calendar.getResources().getDisplayMetrics().density;
        click(calendar.findViewById(R.id.btn_tilesize));
        List<NumberPicker> pickers = pickers();
        // The tile size dialog has one picker; the width and height dialog has two, width first in
        // view order.
        pickers.get(0).setValue(30);
        accept();
        assertEquals(Math.round(30 * density), widget.getTileWidth());
        assertEquals(Math.round(30 * density), widget.getTileHeight());
        click(calendar.findViewById(R.id.btn_tile_wh));
        pickers = pickers();
        pickers.get(0).setValue(40);
        pickers.get(1).setValue(50);
        accept();
        assertEquals(Math.round(40 * density), widget.getTileWidth());
        assertEquals(Math.round(50 * density), widget.getTileHeight());

        click(calendar.findViewById(R.id.btn_selection_mode));
        ListView modes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // List item 3 of the selection mode dialog is range selection; the click goes through the
        // list so the dialog's item handler runs.
        modes.performItemClick(modes.getAdapter().getView(3, null, modes), 3, 3);
        TestSupport.idle();
        assertEquals(MaterialCalendarView.SELECTION_MODE_RANGE, widget.getSelectionMode());

        int firstDay = widget.getFirstDayOfWeek();
        // Clicks the first-day button until the first day changes, stopping at 50 clicks so a
        // button that never changes fails the test instead of looping.
        for (int i = 0; i < 50 && widget.getFirstDayOfWeek() == firstDay; i++) {
            click(calendar.findViewById(R.id.btn_firstdow));
        }
        assertNotEquals(firstDay, widget.getFirstDayOfWeek());

        click(calendar.findViewById(R.id.enable_mcv_paging));
        assertFalse(widget.isPagingEnabled());
        // With the cache on, a state change keeps the shown month; off, it goes back to today's.
        click(calendar.findViewById(R.id.enable_mcv_cache));
        click(calendar.findViewById(R.id.next_month));
        click(calendar.findViewById(R.id.btn_firstdow));
        assertNotEquals(month, widget.getCurrentDate());
        click(calendar.findViewById(R.id.enable_mcv_cache));
        click(calendar.findViewById(R.id.btn_firstdow));
        assertEquals(month, widget.getCurrentDate());
    }

    private static Intent sportIntent(String sport) {
        // The calendar's input: the sport name and an empty picture.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), daterange.class);
        i.putExtra("EXTRA_SESSION_ID", sport);
        i.putExtra("byteArray", new byte[0]);
        return i;
    }

    /** The intent daterange's Confirm builds. */
    private static Intent slotsIntent(String sport, String dates) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Activitybook.class);
        i.putExtra("EXTRA_SESSION_ID", sport + "bdx2bdx" + dates);
        i.putExtra("byteArray", new byte[0]);
        return i;
    }

    /**
     * Opens the date dialog behind the given button, sets the date (month counted from 0),
     * confirms it, then lets the result reach the calendar.
     */
    private static void pickDate(Activity screen, int button, int year, int month, int day) {
        click(screen.findViewById(button));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /**
     * Confirms the most recent alert dialog and runs queued work so its result is applied.
     */
    private static void accept() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /**
     * NumberPickers of the latest dialog, in depth-first view order.
     */
    private static List<NumberPicker> pickers() {
        List<NumberPicker> out = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, out);
        return out;
    }

    /**
     * Depth-first with the root first: the view itself is checked before its children, which are
     * visited in child order.
     */
    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The calendar's enabled day views by date (the pages the calendar holds: this month and next). */
    private static Map<LocalDate, View> enabledDays(MaterialCalendarView widget) {
        // The idle lets any pending page or state change finish before the view tree is read.
        TestSupport.idle();
        List<View> all = new ArrayList<>();
        collect(widget, View.class, all);
        Map<LocalDate, View> out = new TreeMap<>();
        for (View v : all) {
            // DayView is matched by its simple class name and its date is read by reflection;
            // disabled or hidden day views are skipped.
            if (v.getClass().getSimpleName().equals("DayView") && v.isEnabled() && v.getVisibility() == View.VISIBLE) {
                try {
                    Method getDate = v.getClass().getMethod("getDate");
                    getDate.setAccessible(true);
                    CalendarDay day = (CalendarDay) getDate.invoke(v);
                    // CalendarDay's month counts from 0, hence the + 1; the TreeMap keeps the days
                    // in date order, which the open-day comparison relies on.
                    out.put(LocalDate.of(day.getYear(), day.getMonth() + 1, day.getDay()), v);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return out;
    }

    private static List<String> format(List<LocalDate> dates) {
        List<String> out = new ArrayList<>();
        dates.forEach(d -> out.add(d.format(DMY)));
        return out;
    }

    private static void click(View v) {
        // Runs the main looper 50 ms forward so work posted by the click, such as a snackbar or a
        // page change, has happened before the next assertion.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Idles first so a snackbar posted by the last click is on screen before its text is read.
     */
    private static String snackbar(Activity screen) {
        TestSupport.idle();
        return text(screen, android.support.design.R.id.snackbar_text);
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, Map<String, Map<String, String>>> cart() {
        return (HashMap<Integer, Map<String, Map<String, String>>>) new sharedpref()
                .stringtohash(TestSupport.pref("cartdata"));
    }
}
