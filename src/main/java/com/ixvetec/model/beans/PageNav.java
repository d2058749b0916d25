package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging information of a paginated reply: the current page, the page count and the buttons for
 * the pages around the current one.
 */
public class PageNav {

    /** Current page, 1-based. */
    private int pagenumber;
    private int totalpages;
    private List<NavButton> navbuttons = new ArrayList<NavButton>();

    public int getPagenumber() {
        return pagenumber;
    }

    public int getTotalpages() {
        return totalpages;
    }

    public List<NavButton> getNavButtons() {
        if (navbuttons == null) {
            navbuttons = new ArrayList<NavButton>();
        }
        return navbuttons;
    }

    /**
     * One page button.
     */
    public static class NavButton {

        /** The page number; -1 marks an ellipsis. */
        private int curpage;
        private int total;

        public NavButton() {
        }

        public int getCurpage() {
            return curpage;
        }

        public void setCurpage(int curpage) {
            this.curpage = curpage;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
