/*
 * Combines a ListView with a horizontal Gallery strip of page numbers and first/last page buttons,
 * all inflated from one layout into this LinearLayout. Page changes are delegated to a
 * PaginableListAdapter, which both buttons call and which also serves as the Gallery's item click
 * listener. The strip is fed either by a PageNav, whose buttons PageNavAdapter pads with first,
 * last and ellipsis entries, or by the deprecated page-count path backed by PagesAdapter. Either
 * path shows the strip only when there are at least two pages.
 */
package com.ixvetec.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.PageNav;

import java.util.ArrayList;
import java.util.List;

public class PaginableListView extends LinearLayout {
    private static final String TAG = PaginableListView.class.getSimpleName();

    /**
     * Colour resource ids resolved on every bind by both page adapters; they are public and
     * non-final, so reassigning them changes the colours used from the next redraw.
     */
    public static int DEFAULT_PAGE_NUMBER_COLOR = R.color.gray;
    public static int CURRENT_PAGE_NUMBER_COLOR = R.color.white;

    /**
     * Last PageNav passed to setPageNav; PageNavAdapter reads its page number for the highlight,
     * and the last-page button reads its total.
     */
    private PageNav nav;
    private PaginableListAdapter<?, ?> pListAdapter;
    /**
     * Zero-based selected position on the deprecated path; it starts at 0, so page 1 is
     * highlighted before setSelectedPage is ever called.
     */
    private int currentSelectPosition;
    private ListView list;
    private Gallery pages;
    private int pageCount;
    private Button last_page_button;
    private Button first_page_button;

    public PaginableListView(Context context) {
        super(context);
        initPages();
    }

    public PaginableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPages();
    }

    /**
     * Runs from both constructors before any other method, since every view field is looked up
     * here; the Gallery starts hidden until a count or nav with more than one page arrives.
     */
    private void initPages() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's children directly to this LinearLayout, which
        // is why findViewById below can find them.
        inflater.inflate(R.layout.paginable_list_view, this);
        // last_page button
        last_page_button = (Button) findViewById(R.id.last_page_button);
        last_page_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onLastButtonClick(v);
            }
        });
        // first_page button
        first_page_button = (Button) findViewById(R.id.first_page_button);
        first_page_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFirstButtonClick(v);
            }
        });
        // rest of the elements
        pages = (Gallery) findViewById(R.id.pages_view);
        // The layout must give the list the platform id android.R.id.list.
        list = (ListView) findViewById(android.R.id.list);

        pages.setVisibility(View.GONE);


    }

    public ListView getListView() {
        return list;
    }

    public void setPaginableListAdapter(PaginableListAdapter<?, ?> adapter) {
        pListAdapter = adapter;
        // The Gallery holds one item click listener, so a later setOnPageItemClickListener call
        // replaces the adapter in that role.
        pages.setOnItemClickListener(adapter);
    }

    public PaginableListAdapter<?, ?> getPaginableListAdapter() {
        return pListAdapter;
    }

    public void setOnPageItemClickListener(AdapterView.OnItemClickListener clickListener) {
        pages.setOnItemClickListener(clickListener);
    }

    /**
     * nav must not be null, since its total is read straight away.
     */
    public void setPageNav(PageNav nav) {
        this.nav = nav;
        if (nav.getTotalpages() > 1) {
            // The first call creates the adapter; later calls rebuild its button list in place and
            // notify its observers.
            if (pages.getAdapter() == null) {
                pages.setAdapter(new PageNavAdapter(getContext(), nav));
            } else {
                ((PageNavAdapter) pages.getAdapter()).setPageNav(nav);
                ((PageNavAdapter) pages.getAdapter()).notifyDataSetChanged();
            }
            pages.setVisibility(View.VISIBLE);
            // Selects the index computed by addElipsis, which already counts the inserted first,
            // last and ellipsis entries.
            pages.setSelection(((PageNavAdapter) pages.getAdapter()).selectedPageIndex());// select the right page
        } else {
            pages.setVisibility(View.GONE);
        }
    }

    public void onFirstButtonClick(View v) {
        pListAdapter.selectPage(1);
        first_page_button.setVisibility(View.GONE);
    }

    public void onLastButtonClick(View v) {
        // pageCount is set only by setPageCount; with setPageNav the last page is the nav's total.
        pListAdapter.selectPage(nav != null ? nav.getTotalpages() : pageCount);
        last_page_button.setVisibility(View.GONE);
    }

    @Deprecated
    public void setPageCount(int count, AdapterView.OnItemClickListener listener) {
        setPageCount(count);
        setOnPageItemClickListener(listener);
    }

    /**
     * Deprecated count-based setup: a count below two removes the adapter and hides the strip;
     * otherwise a PagesAdapter labelled 1 to count is created or refreshed.
     */
    @Deprecated
    public void setPageCount(int count) {
        pageCount = count;
        if (count < 2) {
            pages.setAdapter(null);
            pages.setVisibility(View.GONE);
        } else {
            if (pages.getAdapter() == null) {
                pages.setAdapter(new PagesAdapter(getContext(), count));
            } else {
                PagesAdapter adapt = (PagesAdapter) pages.getAdapter();
                adapt.setPageCount(count);
                adapt.notifyDataSetChanged();
            }
            pages.setVisibility(View.VISIBLE);
        }
    }

    @Deprecated
    public void setSelectedPage(int page) {
        // Converts the one-based page to a zero-based position, for example page 3 to position 2.
        int position = page - 1;
        if (this.currentSelectPosition != position) {
            this.currentSelectPosition = position;

            PagesAdapter pagesAdapter = (PagesAdapter) pages.getAdapter();
            if (pagesAdapter != null) {
                // Redraws the labels so the highlight moves to the new currentSelectPosition.
                pagesAdapter.notifyDataSetChanged();
            }

            // A position outside 0 to pageCount - 1 is stored but never passed to setSelection.
            if (position >= 0 && position < pageCount) {
                pages.setSelection(position);
            }
        }
        // Set the selection also in case it's not correct
        else if (pages.getSelectedItemPosition() != currentSelectPosition && position >= 0 && position < pageCount) {
            pages.setSelection(position);

        }
    }

    /**
     * Deprecated strip adapter whose items are the strings "1" up to the page count; its highlight
     * follows the outer currentSelectPosition.
     */
    @Deprecated
    protected class PagesAdapter extends BaseAdapter {
        private String[] mStrings;
        private Context mContext;
        private DisplayMetrics displayMetrics;

        public PagesAdapter(Context c, int totalPages) {
            mContext = c;
            displayMetrics = mContext.getResources().getDisplayMetrics();

            setPageCount(totalPages);
        }

        public void setPageCount(int count) {
            // Rebuilds the whole label array; a count of 0 gives an empty adapter, and a negative
            // count throws NegativeArraySizeException.
            mStrings = new String[count];
            for (int i = 1; i <= count; i++) {
                mStrings[i - 1] = "" + i;
            }
        }

        @Override
        public int getCount() {
            return mStrings.length;
        }

        @Override
        public Object getItem(int position) {
            return mStrings[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are styled only when first created; on reuse only tag, text and colour are
            // rebound per position.
            if (convertView == null) {
                convertView = new TextView(mContext);
                Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                        Gallery.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(lp);
                int padding = convertDipToPixel(16);
                convertView
                        .setPadding(padding, convertView.getPaddingTop(), padding, convertView.getPaddingBottom());
                ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                ((TextView) convertView).setTypeface(Typeface.SERIF, Typeface.BOLD);
            }

            convertView.setTag(getItem(position));
            ((TextView) convertView).setText((String) getItem(position));
            int textColor = PaginableListView.this.getContext().getResources()
                    .getColor(DEFAULT_PAGE_NUMBER_COLOR);
            // The colour is reset on every bind so a recycled view does not keep the highlight of
            // an earlier position.
            if (currentSelectPosition == position) {
                textColor = PaginableListView.this.getContext().getResources()
                        .getColor(CURRENT_PAGE_NUMBER_COLOR);
            }
            ((TextView) convertView).setTextColor(textColor);
            return convertView;
        }

        /**
         * Rounds to the nearest pixel by adding 0.5 before truncating: 16dp at density 1.5 gives
         * 24.0 + 0.5, truncated to 24; at density 1.33 it gives 21.28 + 0.5, truncated to 21.
         */
        private int convertDipToPixel(int dip) {
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics) + 0.5);
        }
    }

    /**
     * Adapter over a copy of the PageNav's buttons, padded by setPageNav with page 1, the last
     * page and ellipsis placeholders whose curpage is -1.
     */
    protected class PageNavAdapter extends BaseAdapter {

        private List<PageNav.NavButton> buttons;
        private int selectedPageIndex = 0;
        private Context mContext;
        private DisplayMetrics displayMetrics;

        public PageNavAdapter(Context c, PageNav nav) {
            mContext = c;
            displayMetrics = mContext.getResources().getDisplayMetrics();

            setPageNav(nav);
        }

        public int selectedPageIndex() {
            return selectedPageIndex;
        }

        /**
         * Walks adjacent pairs, inserts a curpage -1 placeholder wherever two page numbers are not
         * consecutive, and records the current page's index. For pages 1,4,5,6,10 with current
         * page 5, the gaps after 1 and 6 give 1, ellipsis, 4, 5, 6, ellipsis, 10, with index 3.
         * The last entry is never checked as b0, so a current page not matched earlier falls back
         * to the final index, as page 10 would here.
         */
        private void addElipsis(PageNav nav) {
            selectedPageIndex = -1;
            for (int i = 0; i < buttons.size() - 1; i++) {
                PageNav.NavButton b0 = buttons.get(i);
                PageNav.NavButton b1 = buttons.get(i + 1);
                if (b0.getCurpage() == nav.getPagenumber()) {
                    selectedPageIndex = i;
                }

                // test if we have a gap
                if (b0.getCurpage() != b1.getCurpage() - 1) {
                    // add elipsis
                    PageNav.NavButton elipsis = new PageNav.NavButton();
                    elipsis.setCurpage(-1);

                    // skip the inserted elipsis on the next iteration
                    i++;
                    // After the increment, inserting at i puts the placeholder between b0 and b1;
                    // size() is read again on each pass, so the loop still reaches the last
                    // original pair.
                    buttons.add(i, elipsis);
                }
            }

            if (selectedPageIndex == -1) {
                selectedPageIndex = buttons.size() - 1;
            }
        }

        /**
         * Needs at least one nav button, because buttons.get(0) throws on an empty list. Page 1 is
         * prepended and the nav's total page count appended when they are missing; both added
         * buttons copy their total from the original first button.
         */
        private void addFirstLast(PageNav nav) {
            PageNav.NavButton firstButton = buttons.get(0);
            if (firstButton.getCurpage() != 1) {
                PageNav.NavButton nBtn = new PageNav.NavButton();
                nBtn.setCurpage(1);
                nBtn.setTotal(firstButton.getTotal());
                buttons.add(0, nBtn);
            }
            PageNav.NavButton lastButton = buttons.get(buttons.size() - 1);
            if (lastButton.getCurpage() != nav.getTotalpages()) {
                PageNav.NavButton nBtn = new PageNav.NavButton();
                nBtn.setCurpage(nav.getTotalpages());
                nBtn.setTotal(firstButton.getTotal());
                buttons.add(nBtn);
            }
        }

        /**
         * The nav's list is copied so the insertions never change the PageNav itself; padding runs
         * first so that gaps next to the added first and last pages also get placeholders.
         */
        public void setPageNav(PageNav nav) {
            this.buttons = new ArrayList<PageNav.NavButton>(nav.getNavButtons());

            addFirstLast(nav);

            addElipsis(nav);
        }

        @Override
        public int getCount() {
            return buttons.size();
        }

        @Override
        public Object getItem(int position) {
            return buttons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(mContext);
                Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                        Gallery.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(lp);
                int padding = convertDipToPixel(8);
                convertView
                        .setPadding(padding, convertView.getPaddingTop(), padding, convertView.getPaddingBottom());
                ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                ((TextView) convertView).setTypeface(Typeface.SERIF, Typeface.BOLD);
            }

            // Placeholders, whose curpage is -1, show "..."; any curpage above zero shows its
            // number.
            PageNav.NavButton b = (PageNav.NavButton) getItem(position);
            convertView.setTag(b);
            ((TextView) convertView).setText(b.getCurpage() > 0 ? "" + b.getCurpage() : "...");
            int textColor = PaginableListView.this.getContext().getResources()
                    .getColor(DEFAULT_PAGE_NUMBER_COLOR);
            // The highlight compares against the outer view's nav field, the same PageNav that
            // setPageNav last stored.
            if (b.getCurpage() == nav.getPagenumber()) {
                textColor = PaginableListView.this.getContext().getResources()
                        .getColor(CURRENT_PAGE_NUMBER_COLOR);
            }
            ((TextView) convertView).setTextColor(textColor);
            return convertView;
        }

        private int convertDipToPixel(int dip) {
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics) + 0.5);
        }
    }

    private static final int SWIPE_MIN_DISTANCE = 60;
    private static final int SWIPE_MAX_OFF_PATH = 300;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    private GestureDetector gestures;
    private static final boolean DOUBLE_FLING = false;
    private static final int DOUBLE_SWIPE_MAX_DELAY = 700;

    protected long lastleftswipe = 0;
    protected long lastrightswipe = 0;
}
