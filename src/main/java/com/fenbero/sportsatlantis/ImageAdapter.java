/*
 * Lists ten sports, each with an icon, a price and a quantity, and lets the user mark rows as in
 * the cart. Three parallel arrays give each position's name, drawable and price, and getCount uses
 * the drawable array's length, so all three must stay the same length. Per-position cart marks and
 * quantities live in the adapter, not in the views, and getView rewrites every view from them.
 * Buttons are wired once per inflated row and find their position through the holder, which
 * getView updates on every bind.
 */
package com.fenbero.sportsatlantis;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private FragmentActivity myContext;
        private TextView quantity;
        public String[] TEXTS =  {
                "badminton",
                "cricket",
                "basketball",
                "football",
                "gymnasium",
                "swimming",
                "tabletennis",
                "tennis",
                "throwball",
                "volleyball"
        };
        /**
         * Drawables are matched to TEXTS and price by index; entry 0 goes with "badminton" and
         * "100".
         */
        public Integer[] listData = {
                R.drawable.badminton,
                R.drawable.common_full_open_on_phone,
                R.drawable.basketball,
                R.drawable.common_google_signin_btn_icon_light_normal,
                R.drawable.common_google_signin_btn_text_dark_normal,
                R.drawable.mcv_action_next,
                R.drawable.navigation_empty_icon,
                R.drawable.notification,
                R.drawable.notification_bg,
                R.drawable.notification_template_icon_low_bg
        };
        public String[] price = {
                "100",
                "30",
                "500",
                "40",
                "70",
                "150",
                "45",
                "80",
                "80",
                "400"
        };
        private Context context;
        private Fragment fragment;
        // Each position's cart mark and quantity, so that a recycled row shows its own.
        private boolean[] incart = new boolean[listData.length];
        /**
         * Every quantity starts at "1" in the constructor, and the buttons below keep it at 1 or
         * more.
         */
        private String[] quantities = new String[listData.length];

        public ImageAdapter(Context context,Fragment fragment) {
            this.layoutInflater = LayoutInflater.from(context);
            this.context = context;
            this.fragment=fragment;
            Arrays.fill(quantities, "1");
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                // Listeners are attached only when a row is inflated, and act on the position
                // the row shows now.
                convertView = layoutInflater.inflate(R.layout.fragment_privacy, null);
                // The row's background colour doubles as the visible cart mark that the add/remove
                // button reads.
                final LinearLayout linear_sub=(LinearLayout)convertView.findViewById(R.id.gender);


                holder = new ViewHolder();
                holder.row = linear_sub;
                holder.icon = (ImageView) convertView.findViewById(R.id.expanded_menu);
                holder.text = (TextView) convertView.findViewById(R.id.smallLabel);
                holder.quantity = (TextView) convertView.findViewById(R.id.shortcut);
                holder.price = (TextView) convertView.findViewById(R.id.slotsarray);
                Button increase = (Button) convertView.findViewById(R.id.bottom);
                Button decrease=(Button) convertView.findViewById(R.id.bookings);

                final Button add_rem;
                add_rem =(Button) convertView.findViewById(R.id.blocking);
                holder.add_rem = add_rem;
                add_rem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A background that is not a plain colour leaves colorCode at 0, which
                        // never equals the highlight, so such a row is always treated as not in
                        // the cart and gets added.
                        int colorCode = 0;
                        Drawable background = linear_sub.getBackground();
                        if (background instanceof ColorDrawable) {
                            colorCode = ((ColorDrawable) background).getColor();
                        }
                        // The label and colour flip together: the highlighted cyan row goes back
                        // to white with "Add to Cart", and any other row turns cyan with "Remove
                        // from Cart".
                        if(colorCode == Color.parseColor("#ff39fff7")){
                            add_rem.setText("Add to Cart");
                            linear_sub.setBackgroundColor(Color.WHITE);
                        }
                        else {
                            add_rem.setText("Remove from Cart");
                            linear_sub.setBackgroundColor(Color.parseColor("#ff39fff7"));
                        }
                        // The mark is flipped for the position the row shows now, so when the row
                        // is recycled getView redraws the same state from incart.
                        incart[holder.position] = !incart[holder.position];
                    }
                });
                increase.setOnClickListener(new View.OnClickListener( ) {
                    @Override
                    public void onClick(View view) {
                        // The new value is parsed from the text on screen, so it starts from what
                        // getView last wrote from quantities; for example "3" becomes "4".
                        Integer a = Integer.parseInt(holder.quantity.getText().toString());

                        a = a + 1;
                        System.out.println("success"+a);
                        holder.quantity.setText(a.toString());
                        quantities[holder.position] = a.toString();
                        System.out.println("success"+a);
                    }
                });
                decrease.setOnClickListener(new View.OnClickListener( ) {

                    @Override
                    public void onClick(View view) {
                        // quantity never goes below 1
                        Integer a = Integer.parseInt(holder.quantity.getText().toString());
                        if (a != 1) {
                            // For example "2" becomes "1", and a further tap leaves "1" unchanged.
                            a = a - 1;
                            System.out.println("success"+a);
                            holder.quantity.setText(a.toString());
                            quantities[holder.position] = a.toString();
                            System.out.println("success"+a);
                        }
                    }
                });
                convertView.setTag(holder);

            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This must be set before any click, since every listener on a recycled row indexes
            // incart and quantities through holder.position.
            holder.position = position;
            // Both the label and the background are set on every bind, so a recycled row never
            // keeps another position's cart look.
            holder.add_rem.setText(incart[position] ? "Remove from Cart" : "Add to Cart");
            holder.row.setBackgroundColor(incart[position] ? Color.parseColor("#ff39fff7") : Color.WHITE);
            holder.quantity.setText(quantities[position]);
            holder.icon.setImageResource(listData[position]);
            holder.text.setText(TEXTS[position]);
            holder.price.setText("price: Rs." + price[position]);

            return convertView;
        }
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }


        class ViewHolder {
            TextView text;
            TextView quantity;
            TextView price;
            ImageView icon;
            LinearLayout row;
            Button add_rem;
            /**
             * The position most recently bound to this row, which the listeners read at click
             * time.
             */
            int position;
        }
    }
