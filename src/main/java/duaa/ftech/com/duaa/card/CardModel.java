/*
 * Holds the data for one update card and is passed between the pager and its pages as Gson JSON,
 * so each JSON key matches a field name exactly, for example HeaderText. page_position and
 * lastPage are not card content: the pager code writes them just before each page is built.
 */
package duaa.ftech.com.duaa.card;

import android.graphics.Bitmap;

public class CardModel {
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getLanguageId() {
        return LanguageId;
    }

    public void setLanguageId(int languageId) {
        this.LanguageId = languageId;
    }

    public String getHeaderText() {
        return HeaderText;
    }

    public void setHeaderText(String headerText) {
        this.HeaderText = headerText;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public int getAudibleBookId() {
        return AudibleBookId;
    }

    public void setAudibleBookId(int audibleBookId) {
        this.AudibleBookId = audibleBookId;
    }

    public String getThumbURL() {
        return ThumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.ThumbURL = thumbURL;
    }

    public String getButtonName() {
        return ButtonName;
    }

    public void setButtonName(String buttonName) {
        this.ButtonName = buttonName;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        this.CreatedOn = createdOn;
    }


    private int Id;
    private int LanguageId;
    private String HeaderText;
    private String Description;
    private int AudibleBookId;
    private String ThumbURL;
    private String ButtonName;
    private String CreatedOn;
    /**
     * Set by CardFragment.newInstance to the pager index, and read back by the page to work out
     * the next index.
     */
    private int page_position;

    public int getPage_position() {
        return page_position;
    }

    public void setPage_position(int page_position) {
        this.page_position = page_position;
    }

    /**
     * Written by the pager adapter's getItem on every build, so it reflects the list order at that
     * time, which is reversed in Arabic.
     */
    private boolean lastPage;

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setAnimated(boolean animated) {
        isAnimated = animated;
    }

    private boolean isAnimated;

    public Bitmap getBmpUrlImage() {
        return bmpUrlImage;
    }

    public void setBmpUrlImage(Bitmap bmpUrlImage) {
        this.bmpUrlImage = bmpUrlImage;
    }

    private Bitmap bmpUrlImage;

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    private boolean IsActive;
}
