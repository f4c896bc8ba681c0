/*
 * Builds the home list of flowers from the flowers.plist asset, sorted by upper-cased name and
 * grouped under sticky first-letter headers. A side letter column jumps to positions through the
 * adapter's SectionIndexer methods. Seven colour swatches filter the list by colour id "1" to "7":
 * a tap highlights one swatch, resets the others and runs the adapter's filter. The filter's
 * result is installed as a brand-new adapter, which replaces the field and the list's adapter and
 * is re-bound to the side column. Filtering always reads dataList, the full sorted list, and never
 * changes it. Tapping a row opens FlowerDetailsActivity with that row's details, name and image,
 * and the back key asks before closing.
 */
package com.ellaren.bluepoppy.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ellaren.bluepoppy.R;
import com.ellaren.bluepoppy.util.C;
import com.ellaren.bluepoppy.util.CircleImageView;
import com.ellaren.bluepoppy.util.PListParser;
import com.ellaren.bluepoppy.util.SideSelector;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HomeActivity extends AppCompatActivity  implements View.OnClickListener{

    StickyListHeadersListView stickyList;
    /**
     * Raw plist entries, each a map read through the keys name, image, url and colourid.
     */
    private ArrayList<HashMap> array;
    private ArrayList<HashMap> current_array;
    private CustomAdapter adapter;
    /**
     * The full sorted list. The first adapter is built on it, and every filter pass reads it as
     * its source.
     */
    private ArrayList<Alphabet> dataList = new ArrayList<Alphabet>();

    private LinearLayout distance,  color;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        TextView title = (TextView) findViewById(R.id.title_home);
        title.setText("Explore Flowers");
        title.setTypeface(C.getMontserratLight(getApplicationContext()));

        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        // Swatch listeners are registered before the data loads; a tap before the adapter exists
        // is ignored by sortColorlist.
        setListener();

        getPlistData();
        findViewById(R.id.purple).setBackgroundResource(R.drawable.purple_full_bg);
        // Applies the purple filter at launch to match the highlighted swatch. The filter
        // publishes on a later pass, so the full list is installed first and replaced afterward.
        sortColorlist("4");

        // The list is made visible here, one second after onCreate, whatever the filter's progress
        // by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                stickyList.setVisibility(View.VISIBLE);
            }
        }, 1000);

        SideSelector holder = (SideSelector)findViewById(R.id.alphabet_view);

        // One label per SideSelector.ALPHABET letter. A height of 0 with weight 1 gives every
        // label in a vertical holder an equal share of its height.
        for (char i : SideSelector.ALPHABET) {
            TextView textView = new TextView(this);
            textView.setTextColor(0xffA6A9AA);
            textView.setTextSize(12);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER);
            textView.setText(String.valueOf(i));
            holder.addView(textView);
        }

        /* ====== List item click (Going to Flower Details Activity) ===========*/
        stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // adapter is the one currently installed, so after a colour tap the position
                // indexes the filtered list. The url field is sent as the details HTML and image
                // as the asset URI.
                Intent in = new Intent(HomeActivity.this, FlowerDetailsActivity.class);
                in.putExtra("FLOWER_DETAILS", adapter.getItem(position).url);
                in.putExtra("FLOWER_NAME", adapter.getItem(position).mName);
                in.putExtra("FLOWER_IMAGE", adapter.getItem(position).image);
                startActivity(in);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

            }
        });

    }

    /* ================ All view click listeners for color ====================== */
    private void setListener(){

        // rightpane is registered too, but onClick has no case for it, so its taps do nothing.
        findViewById(R.id.rightpane).setOnClickListener(this);
        findViewById(R.id.blue).setOnClickListener(this);
        findViewById(R.id.yellow).setOnClickListener(this);
        findViewById(R.id.pink).setOnClickListener(this);
        findViewById(R.id.purple).setOnClickListener(this);
        findViewById(R.id.grey).setOnClickListener(this);
        findViewById(R.id.green).setOnClickListener(this);
        findViewById(R.id.margenta).setOnClickListener(this);

    }

    /* =============== All Colors handling on click method =============*/
    @Override
    public void onClick(View v) {

        // Each case gives the tapped swatch its full background, resets the other six to their
        // plain backgrounds and filters by that swatch's id. The ids are blue 1, yellow 2, pink 3,
        // purple 4, grey 5, green 6 and margenta 7, the same ones getView maps to border colours.
        switch (v.getId()){

            case R.id.blue:
                findViewById(R.id.blue).setBackgroundResource(R.drawable.blue_full_bg);
                findViewById(R.id.yellow).setBackgroundResource(R.drawable.yellow_bg);
                findViewById(R.id.pink).setBackgroundResource(R.drawable.pink_bg);
                findViewById(R.id.purple).setBackgroundResource(R.drawable.purple_bg);
                findViewById(R.id.grey).setBackgroundResource(R.drawable.grey_bg);
                findViewById(R.id.green).setBackgroundResource(R.drawable.green_bg);
                findViewById(R.id.margenta).setBackgroundResource(R.drawable.margenta_bg);
                sortColorlist("1");
                break;

            case R.id.yellow:
                findViewById(R.id.yellow).setBackgroundResource(R.drawable.yellow_full_bg);
                findViewById(R.id.blue).setBackgroundResource(R.drawable.blue_bg);
                findViewById(R.id.pink).setBackgroundResource(R.drawable.pink_bg);
                findViewById(R.id.purple).setBackgroundResource(R.drawable.purple_bg);
                findViewById(R.id.grey).setBackgroundResource(R.drawable.grey_bg);
                findViewById(R.id.green).setBackgroundResource(R.drawable.green_bg);
                findViewById(R.id.margenta).setBackgroundResource(R.drawable.margenta_bg);
                sortColorlist("2");
                break;

            case R.id.pink:
                findViewById(R.id.pink).setBackgroundResource(R.drawable.pink_full_bg);
                findViewById(R.id.yellow).setBackgroundResource(R.drawable.yellow_bg);
                findViewById(R.id.blue).setBackgroundResource(R.drawable.blue_bg);
                findViewById(R.id.purple).setBackgroundResource(R.drawable.purple_bg);
                findViewById(R.id.grey).setBackgroundResource(R.drawable.grey_bg);
                findViewById(R.id.green).setBackgroundResource(R.drawable.green_bg);
                findViewById(R.id.margenta).setBackgroundResource(R.drawable.margenta_bg);
                sortColorlist("3");
                break;

            case R.id.purple:
                findViewById(R.id.purple).setBackgroundResource(R.drawable.purple_full_bg);
                findViewById(R.id.pink).setBackgroundResource(R.drawable.pink_bg);
                findViewById(R.id.yellow).setBackgroundResource(R.drawable.yellow_bg);
                findViewById(R.id.blue).setBackgroundResource(R.drawable.blue_bg);
                findViewById(R.id.grey).setBackgroundResource(R.drawable.grey_bg);
                findViewById(R.id.green).setBackgroundResource(R.drawable.green_bg);
                findViewById(R.id.margenta).setBackgroundResource(R.drawable.margenta_bg);
                sortColorlist("4");
                break;

            case R.id.grey:
                findViewById(R.id.grey).setBackgroundResource(R.drawable.grey_full_bg);
                findViewById(R.id.purple).setBackgroundResource(R.drawable.purple_bg);
                findViewById(R.id.pink).setBackgroundResource(R.drawable.pink_bg);
                findViewById(R.id.yellow).setBackgroundResource(R.drawable.yellow_bg);
                findViewById(R.id.blue).setBackgroundResource(R.drawable.blue_bg);
                findViewById(R.id.green).setBackgroundResource(R.drawable.green_bg);
                findViewById(R.id.margenta).setBackgroundResource(R.drawable.margenta_bg);
                sortColorlist("5");
                break;

            case R.id.green:
                findViewById(R.id.green).setBackgroundResource(R.drawable.green_full_bg);
                findViewById(R.id.grey).setBackgroundResource(R.drawable.grey_bg);
                findViewById(R.id.purple).setBackgroundResource(R.drawable.purple_bg);
                findViewById(R.id.pink).setBackgroundResource(R.drawable.pink_bg);
                findViewById(R.id.yellow).setBackgroundResource(R.drawable.yellow_bg);
                findViewById(R.id.blue).setBackgroundResource(R.drawable.blue_bg);
                findViewById(R.id.margenta).setBackgroundResource(R.drawable.margenta_bg);
                sortColorlist("6");
                break;

            case R.id.margenta:
                findViewById(R.id.margenta).setBackgroundResource(R.drawable.margenta_full_bg);
                findViewById(R.id.green).setBackgroundResource(R.drawable.green_bg);
                findViewById(R.id.grey).setBackgroundResource(R.drawable.grey_bg);
                findViewById(R.id.purple).setBackgroundResource(R.drawable.purple_bg);
                findViewById(R.id.pink).setBackgroundResource(R.drawable.pink_bg);
                findViewById(R.id.yellow).setBackgroundResource(R.drawable.yellow_bg);
                findViewById(R.id.blue).setBackgroundResource(R.drawable.blue_bg);
                sortColorlist("7");
                break;
        }
    }

    /* ============ Method for color filtering ============ */
    private void sortColorlist(String color) {
        // adapter stays null if the plist failed to load, and colour taps then do nothing.
        if (adapter != null) {
            adapter.getFilter().filter(color);
        }
    }

    private void getPlistData() {
        // try-with-resources closes the asset stream once the list is built, including when
        // parsing throws.
        try (InputStream plistfile = getResources().getAssets().open("flowers.plist")) {
            PListParser parser = new PListParser(plistfile);

            // This cast requires the plist root to be an array of dictionaries.
            array = (ArrayList<HashMap>) parser.root;
            current_array = new ArrayList<>();

            /* =========== Building the flower list from the plist entries ================== */
            for (int i = 0; i < array.size(); i++) {
                current_array.add(array.get(i));

                String flower_name = (String) array.get(i).get("name");
                String img = (String) array.get(i).get("image");
                String url = (String) array.get(i).get("url");
                String color = (String) array.get(i).get("colourid");

                final Alphabet alphabet = new Alphabet(flower_name, "file:///android_asset/Images/" + img + ".jpg", false, url, color);
                dataList.add(alphabet);
            }
            // Sorting before the adapter is built keeps rows with the same first letter
            // consecutive for getHeaderId, and lets getPositionForSection scan forward.
            Collections.sort(dataList, doCompare);
            adapter = new CustomAdapter(dataList);
            stickyList.setAdapter(adapter);

            SideSelector indexer = (SideSelector)findViewById(R.id.alphabet_view);
            // The side letter column is bound here and again after each filter, since every filter
            // pass installs a new adapter.
            indexer.setListView(stickyList);

        } catch (IOException e) {
            // Only IOException is caught here; after it the list stays empty and adapter stays
            // null.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Returns an empty string in place of the default class name and hash.
        return "";
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; only the dialog's Yes button does.
        openDialog();
    }

    /* ============ Methode for Exit dialog on Home Activity ============= */
    public void openDialog(){

        AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Blue Poppy");
        alertDialogBuilder.setIcon  (R.drawable.app_icon);
        alertDialogBuilder.setMessage("Do you want to close application?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /* ========== Main Adapter (Used for sticky listView) ========= */
    private class CustomAdapter extends ArrayAdapter<Alphabet> implements Filterable, StickyListHeadersAdapter, SectionIndexer {

        /**
         * getViewTypeCount must match the number of values getItemViewType can return, so that
         * recycled views are only handed back to rows of the same type.
         */
        private static final int ITEM_VIEW_TYPE_SEPARATOR = 0;
        private static final int ITEM_VIEW_TYPE_REGULAR = 1;
        private static final int ITEM_VIEW_TYPE_COUNT = 2;
        private SortingFilter filter;
        LayoutInflater inflater;

        public CustomAdapter(ArrayList<Alphabet> alphabetArrayList) {
            // The given list becomes the adapter's contents: dataList for the first adapter, and a
            // fresh copy after each filter.
            super(getApplicationContext(), R.layout.flower_home_row, alphabetArrayList);
        }

        @Override
        public int getViewTypeCount() {
            return ITEM_VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            boolean isSection = getItem(position).mIsSeparator;
            return isSection ? ITEM_VIEW_TYPE_SEPARATOR : ITEM_VIEW_TYPE_REGULAR;
        }

        @Override
        public Alphabet getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public boolean isEnabled(int position) {
            // Separator rows cannot be clicked; regular rows can.
            return getItemViewType(position) != ITEM_VIEW_TYPE_SEPARATOR;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Alphabet alphabet = getItem(position);
            final int itemViewType = getItemViewType(position);
            final View retView;

            if (convertView == null) {

                // inflater is assigned only here, when a row is built from scratch. getHeaderView
                // reuses this field, so it depends on getView having inflated a row of this
                // adapter first.
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                switch (itemViewType) {
                    case ITEM_VIEW_TYPE_SEPARATOR:
                        // Inflated with no parent, so the layout params declared on the row
                        // layout's root are not applied.
                        retView = inflater.inflate(R.layout.alphabet_seprator, null);
                        break;
                    case ITEM_VIEW_TYPE_REGULAR:
                    default:
                        retView = inflater.inflate(R.layout.flower_home_row, null);
                        break;
                }
            } else {
                retView = convertView;
            }
            // Binding runs for new and recycled views alike, so every shown field is set on each
            // call.
            switch (itemViewType) {
                case ITEM_VIEW_TYPE_SEPARATOR:
                    TextView separatorView = (TextView) retView.findViewById(R.id.separator);
                    separatorView.setText(alphabet.mName);
                    separatorView.setTypeface(C.getMontserratLight(getApplicationContext()));
                    break;

                case ITEM_VIEW_TYPE_REGULAR:
                default:
                    TextView flower = (TextView) retView.findViewById(R.id.flower_name);
                    flower.setText(alphabet.mName);
                    flower.setTypeface(C.getMontserratLight(getApplicationContext()));

                    // A color_id outside 1 to 7 sets no border colour, so the view keeps the one
                    // it last had, which on a recycled row is the earlier row's.
                    CircleImageView img = (CircleImageView) retView.findViewById(R.id.flowerpic);
                    Picasso.with(HomeActivity.this)
                            .load(alphabet.image)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .resize(200, 200)
                            .into(img);

                    /* ======================= For Images border Color ===================== */
                    if (alphabet.color_id.equals("1")) {
                        img.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorblue));
                    } else if (alphabet.color_id.equals("2")) {
                        img.setBorderColor(ContextCompat.getColor(getContext(), R.color.coloryellow));
                    } else if (alphabet.color_id.equals("3")) {
                        img.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorpink));
                    } else if (alphabet.color_id.equals("4")) {
                        img.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorpurple));
                    } else if (alphabet.color_id.equals("5")) {
                        img.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorgrey));
                    } else if (alphabet.color_id.equals("6")) {
                        img.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorgreen));
                    } else if (alphabet.color_id.equals("7")) {
                        img.setBorderColor(ContextCompat.getColor(getContext(), R.color.colormargenta));
                    }
                    break;
            }
            return retView;
        }

        @Override
        public Filter getFilter() {
            // One filter per adapter, created on first use; each replacement adapter gets its own.
            if (filter == null)
                filter = new SortingFilter();
            return filter;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            final Alphabet alphabet = getItem(position);
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.alphabet_seprator, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.separator);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // The header shows the first character as stored, not upper-cased. Names must be
            // non-empty for substring here and for charAt in getHeaderId.
            holder.text.setText(alphabet.mName.substring(0, 1));
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // The id is the first character's code, e.g. Rose gives 82, so consecutive rows that
            // share a first character share one header. aster (97) and Aster (65) get different
            // headers, although the sort places them together.
            return getItem(position).mName.subSequence(0, 1).charAt(0);
        }

        @Override
        public Object[] getSections() {
            // One section string per SideSelector.ALPHABET letter, in the same order, so a section
            // index is an index into ALPHABET.
            String[] chars = new String[SideSelector.ALPHABET.length];

            for (int i = 0; i < SideSelector.ALPHABET.length; i++) {
                chars[i] = String.valueOf(SideSelector.ALPHABET[i]);
            }

            return chars;
        }

        @Override
        public int getPositionForSection(int i) {
            Log.d("TAG", "getPositionForSection "+ i);
            // The first row whose upper-cased first letter is the section's letter or a later one,
            // as the rows are sorted upper-cased; past the end, the last row.
            int position = 0;
            while (position < getCount() - 1 && Character.toUpperCase(getItem(position).mName.charAt(0)) < SideSelector.ALPHABET[i])
                position++;
            // For example, with rows Aster, Begonia and Dahlia and the section for C, positions 0
            // and 1 come before C, so 2 is returned. An empty adapter returns 0 because the loop
            // never runs.
            return position;
        }

        @Override
        public int getSectionForPosition(int i) {
            // Always section 0, whatever the position.
            return 0;
        }

        class HeaderViewHolder {
            TextView text;
        }

        /* ======= Main Filtration Class Sample ====== */
        private class SortingFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint is a colour id such as 4. Lower-casing leaves digits unchanged,
                // and matching is exact equality with color_id.
                final String c = constraint.toString().toLowerCase();
                final FilterResults result = new FilterResults();

                if (c != null && c.length() > 0) {
                    ArrayList<Alphabet> filteredItems = new ArrayList<Alphabet>();

                    final int l = dataList.size();
                    // Walks dataList in its sorted order, so the filtered list stays sorted; for
                    // example, constraint 2 keeps only the yellow entries.
                    for (int i = 0; i < l; i++) {
                        Alphabet m = dataList.get(i);
                        if (m.color_id.equals(c)) {
                            filteredItems.add(m);

                        }
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                } else {
                    synchronized (this) {
                        // An empty constraint yields dataList itself, not a copy; publishResults
                        // copies it before use.
                        result.values = dataList;
                        result.count = dataList.size();
                    }
                }
                return result;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the main thread after performFiltering, and results.values is the
                // ArrayList set there.
                ArrayList<Alphabet> tempList = (ArrayList<Alphabet>) results.values;

                final ArrayList<Alphabet> contacts = new ArrayList<>();

                // The old adapter is dropped and a new one is built from a copy, so dataList,
                // which backs the first adapter, is never changed by filtering.
                adapter = null;
                for (int i = 0; i < tempList.size(); i++) {

                    contacts.add(tempList.get(i));
                    CustomAdapter.this.notifyDataSetInvalidated();

                }

                adapter = new CustomAdapter(contacts);
                stickyList.setAdapter(adapter);

                SideSelector indexer = (SideSelector)findViewById(R.id.alphabet_view);
                // Re-binds the side column so that its jumps use the new adapter's sections.
                indexer.setListView(stickyList);


            }
        }
    }

    /* ===============  Alphabet class Sample ================ */
    private class Alphabet {

        /**
         * mName drives sorting, headers and section lookup. url holds the text sent to the details
         * screen as its HTML body, image holds the full asset URI built in getPlistData, and
         * color_id is the plist colourid string.
         */
        public String mName;
        public String url;
        public String image;
        public boolean mIsSeparator;
        public String color_id;

        public Alphabet(String name, String image, boolean isSeparator, String url, String color_id) {
            mName = name;
            this.url = url;
            this.image = image;
            mIsSeparator = isSeparator;
            this.color_id = color_id;
        }
    }

    /* ======= Sorting List ========== */
    public Comparator<Alphabet> doCompare = new Comparator<Alphabet>()

    {
        // Compares upper-cased names, so begonia sorts before Camellia (BEGONIA before CAMELLIA),
        // where plain compareTo would put Camellia first. Names that differ only in case compare
        // as 0, and since Collections.sort is stable they keep their plist order.
        public int compare(Alphabet s1, Alphabet s2) {

            String obj1 = s1.mName.toUpperCase();
            String obj2 = s2.mName.toUpperCase();
            return obj1.compareTo(obj2);

        }
    };
}
