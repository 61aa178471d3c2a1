/*
 * Lets the user pick booking days on a MaterialCalendarView where only dates returned by a server
 * request can be selected, then passes them to Activitybook. onCreate reads a "bdx"-separated
 * session string from the launching intent, wires the listeners and buttons, disables every day
 * and starts GetDates, whose onPostExecute fills enabledDates and adds a decorator that re-enables
 * them. Taps update selectedDates according to selectionState. The confirm button turns
 * selectedDates into dd-MM-yyyy text appended to the session string, and the ButterKnife handlers
 * adjust display and limits.
 */
package com.fenbero.sportsatlantis;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class daterange extends AppCompatActivity {

    @BindView(R.id.calendarView)
    MaterialCalendarView widget;

    /**
     * Picked from at random by onFirstDayOfWeekClicked to set the calendar's first day of the
     * week.
     */
    private static final int[] DAYS_OF_WEEK = new int[] {
            Calendar.SUNDAY,
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY,
    };

    /**
     * Tile dimensions in dp, set to 44 in onCreate; they seed the NumberPickers and are
     * overwritten when a tile dialog's button is pressed.
     */
    private int currentTileSize;
    private int currentTileHeight;
    private int currentTileWidth;
    /**
     * Stays 0 until onCreate sets it to 2; while it is 0 the date listener only records
     * selectedDay.
     */
    private int selectionState; //1 for single, 2 for multiple
    /**
     * Set to 1 by the multiple button so that the next tap starts a fresh selectedDates list
     * instead of toggling into the old one.
     */
    Integer clearOnNextSelect = 0;
    /**
     * Scratch Calendar shared by the single-mode listener; each tap resets it with setTime before
     * stepping it forward.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Filled by GetDates.onPostExecute and empty until the request finishes, so before then
     * single-mode taps add no following days.
     */
    ArrayList<CalendarDay> enabledDates = new ArrayList<>();
    /**
     * Index 0 is sent lowercased as the sport in the GetDates request.
     */
    String[] keyValues;



    Random random;
    Calendar todaydate;
    Calendar calmax;
    /**
     * Last list reported by the range listener; confirm builds its output from selectedDates, not
     * from this.
     */
    private List selectedRange;
    private CalendarDay selectedDay;
    /**
     * What confirm sends: rebuilt from scratch on each single-mode tap, toggled day by day in
     * multiple mode.
     */
    private ArrayList<CalendarDay> selectedDates = new ArrayList<>();



    /**
     * Creating these at construction makes them usable as soon as onCreate runs.
     */
    public daterange() {

        random = new Random();
        todaydate = Calendar.getInstance();
        calmax = Calendar.getInstance();



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daterange);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);

        final Button singlecal = (Button) findViewById(R.id.singlecal);
        final Button multiplecal = (Button) findViewById(R.id.multiplecal);
        Button confirmButton = findViewById(R.id.confirmrange);
        widget = findViewById(R.id.calendarView);
        // Passing through NONE drops any selection the widget holds before single mode takes
        // effect.
        widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);

        widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        // Moves calmax 89 days past today, so today through calmax spans 90 days.
        calmax.add(Calendar.DATE, 89);
        Intent intent=getIntent();
        // The activity must be started with EXTRA_SESSION_ID set, since the value is split on the
        // next lines without a null check.
        String session_value=intent.getStringExtra("EXTRA_SESSION_ID");
        // Forwarded unchanged to Activitybook by the confirm button.
        final byte[] bytes=intent.getByteArrayExtra("byteArray");
        keyValues=session_value.split("bdx");
        toolbar.setTitle("Booking "+session_value);


        currentTileSize = 44;
        currentTileWidth = 44;
        currentTileHeight = 44;

        // Called only when the widget is in range mode, which is reachable through the
        // selection-mode dialog.
        widget.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
                System.out.println(dates.get(0)+" "+dates.get(dates.size()-1) + "success"+dates);
                selectedRange=dates;
                System.out.println("datar"+String.valueOf(selectedRange));
            }
        });

        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                selectedDay=date;
                // Single state: a tap on day D replaces selectedDates with D plus each enabled day
                // among D+1 through D+29.
                if(selectionState==1){
                    selectedDates=new ArrayList<CalendarDay>();
                    selectedDates.add(date);
                    // Parses the day back out of CalendarDay.toString,
                    // "CalendarDay{year-month-day}"; the month part goes straight to Date, whose
                    // month argument is zero-based, and the confirm handler adds 1 to the same
                    // field.
                    String s=date.toString();
                    int daywindow=30;
                    s=s.replace("CalendarDay{","").replace("}","");
                    String[] dates=s.split("-");
                    // The deprecated Date(int, int, int) constructor counts years from 1900, hence
                    // the subtraction.
                    int year=Integer.parseInt(dates[0])-1900;
                    int month=Integer.parseInt(dates[1]);
                    int day=Integer.parseInt(dates[2]);
                    Date d=new Date(year,month,day);
                    calendar.setTime(d);
                    System.out.println(enabledDates);

                    // also select the following enabled days within the next 29 days
                    for(Integer i=1;i<daywindow;i=i+1){
                        calendar.add(Calendar.DATE,1);
                        System.out.println(calendar.getTime());
                        CalendarDay cd = CalendarDay.from(calendar.getTime());
                        System.out.println(cd);
                        // contains works because CalendarDay compares by year, month and day,
                        // matching the values parsed from the server.
                        if(enabledDates.contains(cd)){
                            widget.setDateSelected(cd,true);
                            selectedDates.add(CalendarDay.from(calendar.getTime()));
                        }
                    }



                }
                else if(selectionState==2){

                // First tap after the multiple button: the list restarts at this day, and
                // switching the widget to multiple mode makes later taps keep earlier days
                // highlighted.
                if(clearOnNextSelect==1){
                    selectedDates=new ArrayList<CalendarDay>();
                    selectedDates.add(date);
                    widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
                    clearOnNextSelect=0;
                }

                else if(selectedDates.contains(date)) {
                    selectedDates.remove(date);
                }
                else {
                    selectedDates.add(date);
                }
            }
                System.out.println("date=" + selectedDates.toString());
            }
        });


        //by default select 1
        singlecal.setSelected(true);
        singlecal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through NONE clears the widget's highlights; selectedDates itself is left
                // as is and rebuilt by the next tap.
                widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
                widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
                selectionState=1;
                multiplecal.setBackgroundResource(R.drawable.gradientpress);
                singlecal.setBackgroundResource(R.drawable.gradient);
                System.out.println("dates=" + selectedDates.toString());
            }
        });
        multiplecal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single mode until the first tap, so that tap replaces old highlights; the
                // listener then switches the widget to multiple mode.
                widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
                selectionState=2;
                clearOnNextSelect=1;
                singlecal.setBackgroundResource(R.drawable.gradientpress);
                multiplecal.setBackgroundResource(R.drawable.gradient);
                System.out.println("datem=" + selectedDates.toString());
            }

        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a Snackbar and stays on this screen.
                if(selectedDates.size()<1){
                    Snackbar.make(findViewById(R.id.myCoordinatorLayout), "Select a date!", Snackbar.LENGTH_SHORT).show();
                }
                else{
                    Intent i=new Intent(daterange.this,Activitybook.class);
                    String range_date="";
                    // Turns the list text "[CalendarDay{y-m-d}, CalendarDay{y-m-d}]" into
                    // "y-m-d,y-m-d" by stripping the wrapper text and whitespace, then splits on
                    // commas.
                    String ranges[]=selectedDates.toString().replace("CalendarDay{","").replace("}","").replace("[","").replace("]","").replaceAll("\\s","").split(",");
                    for(int j=0;j<ranges.length;j++){
                        String temp_date="";
                        String special_date=ranges[j];
                        String[] date_param=special_date.split("-");
                        // Adds 1 to the zero-based month so the output carries calendar month
                        // numbers.
                        int month=Integer.parseInt(date_param[1])+1;
                        int day=Integer.parseInt(date_param[2]);
                        System.out.println("failed"+date_param[0]);
                        int year=Integer.parseInt(date_param[0]);

                        // Zero-pads day and month to two digits; day 5 with month field 2 gives
                        // "05-03-" followed by the year.
                        if(day<10){
                            if(month<10){
                                temp_date="0"+day+"-"+"0"+month+"-"+year;
                            }
                            else{
                                temp_date="0"+day+"-"+month+"-"+year;
                            }
                        }
                        else{
                            if(month<10){
                                temp_date=day+"-"+"0"+month+"-"+year;
                            }
                            else{
                                temp_date=day+"-"+month+"-"+year;
                            }
                        }
                        // Entries are joined by commas with no trailing comma; the result is
                        // appended to the incoming session string after "bdx2bdx".
                        if(j==0){
                            range_date+=temp_date;
                        }
                        else{
                            range_date+=","+temp_date;
                        }
                    }
                    //and range_date contains ranged dates
                    i.putExtra("EXTRA_SESSION_ID",session_value+"bdx2"+"bdx"+range_date);
                    i.putExtra("byteArray",bytes);
                    startActivity(i);
                }
            }
        });



        // Final setup leaves the widget in multiple mode with selectionState 2 and
        // clearOnNextSelect 0, so taps toggle days straight away.
        widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        selectionState=2;

        // Collects the 29 days after today, one step per loop pass.
        ArrayList<CalendarDay> daysarr = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        for(Integer i=1;i<30;i=i+1){
            cal.add(Calendar.DATE,1);
            daysarr.add(CalendarDay.from(cal.getTime()));
        }

        // Every day starts disabled. Only the dates returned by GetDates are re-enabled by the
        // DayEnableDecorator added in onPostExecute.
        widget.addDecorator(new AllDaysDisabledDecorator());
        // Runs after the disabling decorator is added, so every day stays unselectable until the
        // response arrives.
        new GetDates().execute();

    }

    /**
     * Fetches the bookable dates for the sport in keyValues[0] off the main thread and enables
     * them on the calendar.
     */
    private class GetDates extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        JSONObject jsonObj;
        String status;
        JSONArray contacts,names;
        /**
         * Records the outcome: stays 1 after a successful status, 2 when the response is null, 3
         * when the status is not "success".
         */
        Integer showerror=1;


        ArrayList<HashMap<String, String>> contactList;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            progressDialog = new ProgressDialog(daterange.this);
            // The user can dismiss the dialog; the request keeps running and onPostExecute still
            // fills the calendar.
            progressDialog.setCancelable(true);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... arg0) {
            httpostx sh = new httpostx();
            JSONObject params=new JSONObject();
            String response="";
            try {
                // Both keys carry the same lowercased sport value.
                params.put("sport", keyValues[0].toLowerCase());
                params.put("sport1", keyValues[0].toLowerCase());
                String res1=sh.makeServiceCall("https://www.bookings.example/book/calendar.php",params);
                response=res1;
                System.out.println("success"+res1);
            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }
            Log.e("params", params.toString());
            System.out.println("success"+"https://www.bookings.example/book/calendar.php");
            return response;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);

            progressDialog.dismiss();

            // A null response means no reply, shown to the user as a connectivity Snackbar; an
            // empty string goes through JSON parsing instead.
            if (jsonStr != null) {
                System.out.println("success"+jsonStr);
                try {
                    contactList = new ArrayList<>();
                    jsonObj = new JSONObject(jsonStr);
                    status=jsonObj.getString("status");
                    // The "contacts" array holds day strings like dd-MM-yyyy; hyphens are turned
                    // into slashes to fit the dd/MM/yyyy pattern, and entries that fail to parse
                    // are skipped silently.
                    if(status.equals("success")) {
                        contacts = jsonObj.getJSONArray("contacts");
                        for (int i = 0; i < contacts.length(); i++) {
                            String date = contacts.getString(i);
                            date =date.replace("-","/");
                            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                            try {
                                Date date1 = format.parse(date);
                                enabledDates.add(CalendarDay.from(date1));
                            } catch (Exception e) {
                            }

                        }
                    }
                    else{
                        showerror=3;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                CoordinatorLayout coordinatorLayout=(CoordinatorLayout)findViewById(R.id.myCoordinatorLayout);
                Snackbar.make(coordinatorLayout,"Kindly check your internet connection and retry",Snackbar.LENGTH_SHORT).show();
                showerror=2;
            }

            // Added on every path, so a failed or non-success reply leaves an empty set and every
            // day still disabled.
            widget.addDecorator(new DayEnableDecorator(enabledDates));
        }
    }

    /**
     * Re-enables and colours green exactly the days in its set; later decorators override the
     * blanket disabling one.
     */
    public class DayEnableDecorator implements DayViewDecorator {

        private final int color = Color.parseColor("#00ff00");
        private HashSet<CalendarDay> dates;

        public DayEnableDecorator(Collection<CalendarDay> dates) {
            // Copying into a HashSet makes each shouldDecorate lookup constant time instead of a
            // list scan.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(false);
            view.addSpan(new ForegroundColorSpan(color));
        }
    }
    /**
     * Applies to every day; only DayEnableDecorator turns days back on.
     */
    public class AllDaysDisabledDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }

    }


    /**
     * Toggles whether the calendar keeps its displayed month position in its cached state.
     */
    @OnCheckedChanged(R.id.enable_mcv_cache)
    void onSaveCurrentPositionChecked(boolean isChecked) {
        widget.state().edit().isCacheCalendarPositionEnabled(isChecked).commit();
    }

    @OnCheckedChanged(R.id.enable_mcv_paging)
    void onPageEnabledChecked(boolean isChecked) {
        widget.setPagingEnabled(isChecked);
    }

    @OnClick(R.id.previous_month)
    void onPreviousClicked() {
        widget.goToPrevious();
    }

    @OnClick(R.id.next_month)
    void onNextClicked() {
        widget.goToNext();
    }

    @OnClick(R.id.btn_min)
    void onMinClicked() {
        showDatePickerDialog(this, widget.getMinimumDate(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Month numbers pass between DatePicker and CalendarDay without shifting, in both
                // directions, so both use the same numbering here.
                widget.state().edit().setMinimumDate(CalendarDay.from(year, month, dayOfMonth)).commit();
            }
        });
    }

    @OnClick(R.id.btn_max)
    void onMaxClicked() {
        showDatePickerDialog(this, widget.getMaximumDate(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                widget.state().edit().setMaximumDate(CalendarDay.from(year, month, dayOfMonth)).commit();
            }
        });
    }

    @OnClick(R.id.btn_selected)
    void onSelectedClicked() {
        showDatePickerDialog(this, widget.getSelectedDate(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                widget.setSelectedDate(CalendarDay.from(year, month, dayOfMonth));
                System.out.println(CalendarDay.from(year, month, dayOfMonth));
            }
        });
    }

    @OnClick(R.id.btn_colors)
    void onColorsClicked() {
        // Random hue from 0 to 360 with full saturation and value 0.75, used for both arrows and
        // selection.
        int color1 = Color.HSVToColor(new float[]{random.nextFloat() * 360, 1f, .75f});
        widget.setArrowColor(color1);
        widget.setSelectionColor(color1);
    }




    @OnClick(R.id.btn_tilesize)
    void onTileSizeClicked() {
        // Limits tile size to 24 through 64 dp, with no wrap-around past either end.
        final NumberPicker picker = new NumberPicker(this);
        picker.setMinValue(24);
        picker.setMaxValue(64);
        picker.setWrapSelectorWheel(false);
        picker.setValue(currentTileSize);
        new AlertDialog.Builder(this).setView(picker)
                .setPositiveButton("next", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                        currentTileSize = picker.getValue();
                        widget.setTileSizeDp(currentTileSize);
                    }
                }).show();
    }

    @OnClick(R.id.btn_tile_wh)
    void onTileWidthHeightClicked() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        final NumberPicker widthPicker = new NumberPicker(this);
        widthPicker.setMinValue(24);
        widthPicker.setMaxValue(64);
        widthPicker.setWrapSelectorWheel(false);
        widthPicker.setValue(currentTileWidth);

        final NumberPicker heightPicker = new NumberPicker(this);
        heightPicker.setMinValue(24);
        heightPicker.setMaxValue(64);
        heightPicker.setWrapSelectorWheel(false);
        heightPicker.setValue(currentTileHeight);
        
        layout.addView(widthPicker);
        layout.addView(heightPicker);
        
        // The new sizes are applied only when the dialog's "next" button is pressed; dismissing it
        // keeps the old values.
        new AlertDialog.Builder(this).setView(layout)
                .setPositiveButton("next", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                        currentTileWidth = widthPicker.getValue();
                        currentTileHeight = heightPicker.getValue();
                        widget.setTileSize(-1);
                        widget.setTileWidthDp(currentTileWidth);
                        widget.setTileHeightDp(currentTileHeight);
                    }
                }).show();
    }

    @OnClick(R.id.btn_clear)
    void onClearSelection() {
        widget.clearSelection();
    }

    @OnClick(R.id.btn_selection_mode)
    void onChangeSelectionMode() {
        // The list position is used directly as the selection mode in both directions, so the
        // option order must match the mode numbering.
        new AlertDialog.Builder(this)
                .setTitle("Selection Mode")
                .setSingleChoiceItems(
                        new CharSequence[]{"No Selection", "Single Date", "Multiple Dates", "Range of Dates"},
                        widget.getSelectionMode(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                widget.setSelectionMode(which);
                                dialog.dismiss();
                            }
                        }
                ).show();
    }

    @OnClick(R.id.btn_firstdow)
    void onFirstDayOfWeekClicked() {
        widget.state().edit()
                .setFirstDayOfWeek(DAYS_OF_WEEK[random.nextInt(DAYS_OF_WEEK.length)])
                .commit();
    }

    public static void showDatePickerDialog(Context context, CalendarDay cday, DatePickerDialog.OnDateSetListener callback) {
        // With no date to start from, the picker opens on today; style 0 uses the default dialog
        // theme.
        if (cday == null) {
            cday = CalendarDay.today();
        }
        new DatePickerDialog(
                context,
                0,
                callback,
                cday.getYear(),
                cday.getMonth(),
                cday.getDay()).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Home button starts MainActivity and finishes this activity.
            startActivity(new Intent(this,MainActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
