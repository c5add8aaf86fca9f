package duaa.ftech.com.duaa.model;

/**
 * Child row of a settings group: heading, value text, switch state (null for rows without a
 * switch) and the tag that identifies the row.
 */
public class ExpListChildItem {

    private String heading;
    private String subHeading;
    private Boolean isSwitchOn;
    private int tag;

    public ExpListChildItem(String heading, String subHeading, Boolean isSwitchOn, int tag) {
        this.heading = heading;
        this.subHeading = subHeading;
        this.isSwitchOn = isSwitchOn;
        this.tag = tag;
    }

    public String getHeading() {
        return heading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public Boolean getSwitchOn() {
        return isSwitchOn;
    }

    public void setSwitchOn(Boolean switchOn) {
        isSwitchOn = switchOn;
    }

    public int getTag() {
        return tag;
    }
}
