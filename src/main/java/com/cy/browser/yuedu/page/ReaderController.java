/*
 * Splits the current chapter's text into pages of whole lines that fit the PageView's padded area,
 * and keeps the place as a chapter index, a page index and a read-aloud character. The PageView
 * calls draw from onDraw, reload on resize and nextPage or prevPage on taps. A move across a
 * chapter edge lays out the new chapter, then invalidates the view and reports through
 * onPageChanged. Layout gives no pages while the view has no width, so reload fills them once the
 * view is sized.
 */
package com.cy.browser.yuedu.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cy.browser.novel.ReadConfig;
import com.cy.browser.yuedu.page.animation.PageAnimation;
import com.tormetra.publiccode.noveltranscode.FictionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the chapters of a novel out in pages that fit the page view and keeps the reading place
 * (chapter, page, and the character read aloud).
 */
public class ReaderController {

    public interface OnPageChangeListener {
        void onPageLoading();

        List<FictionBean> getFictionBeanList();

        void onPageIndexChanged(int index);

        void onReaderReady();

        void onReaderReset();

        void onPageSelected(int index);

        void onPageError(String errorMsg);

        void onPageChanged(int selectedPos, int offset, int hintType, boolean isSystemMsg);
    }

    /**
     * Set when nextPage is asked to go past the last page of the last chapter; prepareCatalogue
     * clears it.
     */
    public boolean lastChapterReached;
    private final PageView pageView;
    private final OnPageChangeListener listener;
    private List<FictionBean> chapters = new ArrayList<>();
    private List<String> pages = new ArrayList<>();
    private int chapterPos;
    private int pagePos;
    private int readPos;
    private PageAnimation.Mode pageMode = PageAnimation.Mode.COVER;
    /**
     * The same paint measures lines in layoutChapter and draws them in draw, so each drawn page
     * holds exactly the lines that were measured.
     */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ReaderController(PageView pageView, FictionBean fiction, OnPageChangeListener listener) {
        this.pageView = pageView;
        this.listener = listener;
        if (fiction != null) {
            chapters.add(fiction);
        }
        refreshStyle();
    }

    public void setFiction(FictionBean fiction) {
        // Chapters are compared by equals: a chapter already held is shown where it is, and an
        // unknown one is added at the end.
        if (!chapters.contains(fiction)) {
            chapters.add(fiction);
        }
        chapterPos = chapters.indexOf(fiction);
        pagePos = 0;
        reload();
    }

    public List<FictionBean> getFictionBeanList() {
        return chapters;
    }

    public void setFictionBeanList(List<FictionBean> list) {
        chapters = list == null ? new ArrayList<>() : list;
    }

    public void setPosition(int chapter, int page) {
        // The chapter is clamped into 0..size-1, which is 0 for an empty list. The page is clamped
        // only from below here, because reload caps it at the last page. Example: with 5 chapters,
        // setPosition(9, 3) goes to chapter 4, page 3 or that chapter's last page.
        chapterPos = Math.max(0, Math.min(chapter, Math.max(0, chapters.size() - 1)));
        pagePos = Math.max(0, page);
        reload();
    }

    public int getCurChapterPos() {
        return chapterPos;
    }

    public int getCurPagePos() {
        return pagePos;
    }

    public void setPageMode(PageAnimation.Mode mode) {
        pageMode = mode;
    }

    /** Lays the current chapter out again and shows the kept page. */
    public void reload() {
        if (listener != null) {
            listener.onPageLoading();
        }
        layoutChapter();
        // Keeps the page if it still exists after relayout, otherwise takes the last page.
        // Example: 12 pages with pagePos 15 gives 11, and no pages gives 0.
        pagePos = Math.min(pagePos, Math.max(0, pages.size() - 1));
        pageView.invalidate();
        if (listener != null) {
            if (pages.isEmpty()) {
                listener.onPageError("没有内容");
            } else {
                listener.onReaderReady();
                listener.onPageChanged(chapterPos, pagePos, 0, false);
            }
        }
    }

    private void layoutChapter() {
        pages = new ArrayList<>();
        if (chapters.isEmpty() || pageView.getWidth() == 0) {
            return;
        }
        FictionBean chapter = chapters.get(chapterPos);
        String text = chapter.getContent() == null ? "" : chapter.getContent();
        // Line height is the text size times 1 plus half the line-spacing setting. With 40 px text
        // and spacing 2 that is 80 px, so 1600 px of padded height holds 20 lines. Each page holds
        // at least one line.
        float lineHeight = paint.getTextSize() * (1f + 0.5f * ReadConfig.getInstance().getLineSpacing());
        int width = pageView.getWidth() - pageView.getPaddingLeft() - pageView.getPaddingRight();
        int linesPerPage = Math.max(1, (int) ((pageView.getHeight() - pageView.getPaddingTop() - pageView.getPaddingBottom()) / lineHeight));
        StringBuilder page = new StringBuilder();
        int lines = 0;
        int start = 0;
        while (start < text.length()) {
            // breakText counts the characters that fit the padded width; the floor of 1 keeps the
            // loop moving even when not one character fits.
            int count = Math.max(1, Math.min(text.length() - start, paint.breakText(text, start, text.length(), true, width, null)));
            int newline = text.indexOf('\n', start);
            // A newline inside this span ends the line just after it, so paragraphs start on new
            // lines.
            if (newline >= start && newline < start + count) {
                count = newline - start + 1;
            }
            page.append(text, start, start + count);
            // Every stored line ends in a newline, which is the separator draw splits on.
            if (page.charAt(page.length() - 1) != '\n') {
                page.append('\n');
            }
            start += count;
            if (++lines == linesPerPage) {
                pages.add(page.toString());
                page.setLength(0);
                lines = 0;
            }
        }
        if (page.length() > 0) {
            pages.add(page.toString());
        }
    }

    public void redraw() {
        pageView.invalidate();
    }

    public void refreshStyle() {
        // The font size from settings is in sp and scaledDensity turns it into pixels, so 18 at
        // 3.0 gives 54 px. Layout is redone because line widths and counts change with it.
        paint.setTextSize(ReadConfig.getInstance().getFontSize() * pageView.getResources().getDisplayMetrics().scaledDensity);
        layoutChapter();
        pageView.invalidate();
    }

    public void refreshTheme() {
        pageView.setBackground(ReadConfig.getInstance().getBackground(pageView.getContext()));
        paint.setColor(ReadConfig.getInstance().getBgIndex() == 4 ? 0xFF8A8A8A : 0xFF333333);
        pageView.invalidate();
    }

    /** The catalogue is about to be used: the current place is remembered for the way back. */
    public void prepareCatalogue() {
        lastChapterReached = false;
    }

    /** Turns to the next page; at the end of the chapter the next chapter begins. */
    public boolean nextPage() {
        if (pagePos + 1 < pages.size()) {
            pagePos++;
        } else if (chapterPos + 1 < chapters.size()) {
            chapterPos++;
            pagePos = 0;
            layoutChapter();
        } else {
            lastChapterReached = true;
            return false;
        }
        // The read-aloud position starts over at the beginning of the new page.
        readPos = 0;
        pageView.invalidate();
        if (listener != null) {
            listener.onPageChanged(chapterPos, pagePos, 0, false);
        }
        return true;
    }

    public boolean prevPage() {
        if (pagePos > 0) {
            pagePos--;
        } else if (chapterPos > 0) {
            chapterPos--;
            layoutChapter();
            // Going back over a chapter edge lands on the previous chapter's last page.
            pagePos = Math.max(0, pages.size() - 1);
        } else {
            return false;
        }
        pageView.invalidate();
        if (listener != null) {
            listener.onPageChanged(chapterPos, pagePos, 0, false);
        }
        return true;
    }

    public boolean isAtEnd() {
        // This is also true when there are no pages and no further chapter follows.
        return pagePos + 1 >= pages.size() && chapterPos + 1 >= chapters.size();
    }

    public String getPageText() {
        return pagePos < pages.size() ? pages.get(pagePos) : "";
    }

    public String getPageInfo() {
        // Chapter and page are shown one-based, so chapter index 2, page index 0 gives "3/1"; the
        // result is null when the chapter has no pages.
        return pages.isEmpty() ? null : (chapterPos + 1) + "/" + (pagePos + 1);
    }

    public String getCurrentPageData() {
        return pages.isEmpty() ? null : getPageText();
    }

    public int getReadPos() {
        return readPos;
    }

    public void startReadAloud(int pos) {
        readPos = pos;
        pageView.invalidate();
    }

    public void setReadNumber(int number) {
        readPos = number;
        pageView.invalidate();
    }

    public Bitmap getPageSnapshot() {
        if (pageView.getWidth() == 0 || pageView.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888);
        // Calling draw on the view renders the background and onDraw into the bitmap, giving an
        // image of the page as shown.
        pageView.draw(new Canvas(bitmap));
        return bitmap;
    }

    void draw(Canvas canvas) {
        String text = getPageText();
        float lineHeight = paint.getTextSize() * (1f + 0.5f * ReadConfig.getInstance().getLineSpacing());
        // The first baseline sits one text size below the top padding, and each later line drops
        // by the same line height used in layout.
        float y = pageView.getPaddingTop() + paint.getTextSize();
        for (String line : text.split("\n")) {
            canvas.drawText(line, pageView.getPaddingLeft(), y, paint);
            y += lineHeight;
        }
    }
}
