/*
 * Shows a fixed list of sports in a ListView, where each row has a rounded icon, the sport name
 * and a book button. onCreateView inflates the tab and attaches a SportAdapter, which pairs the
 * names in TEXTS with the drawables in listData by index. Each bind decodes the row's icon and
 * passes it through roundCornerImage before showing it. Pressing a row's button opens daterange
 * with that sport's name and the icon compressed to bytes.
 */
package com.fenbero.sportsatlantis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class TabFragment1 extends Fragment
{
    private ListView listView;
    View webviewb;
    public View rootView;
    View mainlayout;

    @Override
    public View onCreateView (LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // The root view is kept in a field and inflated without attaching, because a fragment
        // returns its view for the container to add.
        rootView = inflater.inflate (R.layout.tab_fragment_1, container, false);


        listView = (ListView) rootView.findViewById (R.id.list_viewa);
        // The adapter needs no loading step, so the list is filled as soon as the view exists.
        listView.setAdapter(new SportAdapter(getActivity(),this));



        Integer[] mThumbIds = {
                R.drawable.badminton,R.drawable.cricket,
                R.drawable.basketball,R.drawable.football,
                R.drawable.gymnasium,R.drawable.swimming,
                R.drawable.tabletennis,R.drawable.tennis,
                R.drawable.throwball,R.drawable.volleyball,};

        return rootView;
    }

    // Returns the visible row view, or builds one from the adapter if the row is off screen
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // Only positions from the first visible one to first plus child count minus one exist as
        // children. For example, with first visible position 5 and 4 children the last is 8:
        // position 7 maps to child index 2, while position 10 gets a fresh row from getView with
        // no view to reuse.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            System.out.println(firstListItemPosition + "total" + listView.getChildCount() + lastListItemPosition + "ok "+pos );
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            System.out.println(firstListItemPosition + "total2" + listView.getChildCount() + lastListItemPosition + "ok-"+pos );
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }

    }




    /**
     * getCount follows listData, so TEXTS must hold at least as many entries, in the same order,
     * or a name lookup runs out of range or pairs with the wrong icon.
     */
    class SportAdapter extends BaseAdapter {
        public String[] TEXTS =
                {
                        "Badminton","Cricket",
                        "Basketball","Football",
                        "Swimming","Tabletennis",
                        "Throwball","Volleyball",
                };

        public Integer[] listData = {R.drawable.badminton,R.drawable.cricket,R.drawable.basketball,R.drawable.football,R.drawable.swimming,R.drawable.tabletennis,R.drawable.throwball,R.drawable.volleyball};



        class ViewHolder {

            ImageView icon;
            TextView text;
            Button button;

        }

        private LayoutInflater layoutInflater;
        private Context context;
        private Fragment fragment;
        private FragmentActivity myContext;

        public SportAdapter(Context context,Fragment fragment) {
            this.layoutInflater = LayoutInflater.from(context);
            this.context = context;
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return listData.length;
        }

        @Override
        public Object getItem(int position) {
            return listData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            final ViewHolder holder;

            // Views are inflated and looked up only when the list offers none to recycle. A reused
            // row brings its ViewHolder back through the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_main, null);
                RelativeLayout converta = (RelativeLayout)convertView.findViewById(R.id.calendarViews);
                RelativeLayout re = (RelativeLayout)convertView.findViewById(R.id.list_menu);

                Button but = (Button)re.findViewById(R.id.book_button);
                ListView lv = (ListView)convertView.findViewById(R.id.list_viewa);

                holder = new ViewHolder();


                holder.icon = (ImageView) convertView.findViewById(R.id.image);
                holder.text = (TextView) convertView.findViewById(R.id.textv);
                holder.icon.getParent();
                Fragment fragment= new TabFragment1();
                Context c = fragment.getContext();
                holder.button = (Button)convertView.findViewById(R.id.book_button);
                holder.button.setTag(position);



                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // Text and icon are set on every bind, since a recycled row still shows whatever row
            // it held last.
            holder.text.setText(TEXTS[position]);



            // A radius of 100 pixels on a 200 by 200 bitmap makes a full circle, while larger
            // icons keep straight edges between the rounded corners.
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), listData[position]);

            holder.icon.setImageBitmap(roundCornerImage(mBitmap,100));

            // The listener is replaced on every bind, so its captured position and holder match
            // the row now shown.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), daterange.class);


                    i.putExtra("EXTRA_SESSION_ID",TEXTS[position]);
                    // The icon holds the bitmap set from roundCornerImage, so the cast returns
                    // that rounded bitmap. WEBP at quality 50 keeps the extra small.
                    Drawable dk = holder.icon.getDrawable();
                    Bitmap b = ((BitmapDrawable) dk).getBitmap();
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.WEBP, 50, bs);
                    i.putExtra("byteArray", bs.toByteArray());
                    startActivity(i);

                }
            });

            return convertView;
        }

        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        }


    }

    /**
     * Works by masking. An opaque rounded rectangle is drawn first, then SRC_IN keeps source
     * pixels only where that shape is opaque, so the corners outside it stay transparent. The
     * result has the source's size, and ARGB_8888 is needed so those corners can hold alpha. round
     * is the corner radius in pixels on both axes.
     */
    public Bitmap roundCornerImage(Bitmap src,float round)
    {
        // Source image size
        int width = src.getWidth();
        int height = src.getHeight();
        // create result bitmap output
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // set canvas for painting
        Canvas canvas = new Canvas(result);
        // Starting fully transparent means only the rounded shape counts as drawn for the mask.
        canvas.drawARGB(0, 0, 0, 0);

        // configure paint
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The colour only needs to be opaque. SRC_IN keeps the source's colours inside the shape,
        // so black never shows in the result.
        paint.setColor(Color.parseColor("#000000"));

        // configure rectangle for embedding
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        // draw Round rectangle to canvas
        canvas.drawRoundRect(rectF, round, round, paint);

        // create Xfer mode
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // draw source image to canvas
        canvas.drawBitmap(src, rect, rect, paint);

        // return final image
        return result;
    }

}
