/*
 * Plain holder for one list row: a title, a subtitle and a numeric timestamp, reachable through
 * public fields or through getters and setters.
 */
package kr.co.solnelio.app.Barcode;

public class ListViewBarCodeItems {
    /**
     * The adapter's JSON output names these three BarCode, Date and TimeStamp.
     */
    public String Title;
    public String SubTitle;
    public long TimeStamp;

    public ListViewBarCodeItems(){}

    public ListViewBarCodeItems(String Title, String SubTitle, long TimeStamp){
        this.Title = Title;
        this.SubTitle = SubTitle;
        this.TimeStamp = TimeStamp;
    }

    // Set Title
    public void setTitle(String title) {
        this.Title = title;
    }
    // Get Title
    public String getTitle() {
        return this.Title;
    }

    // Set SubTitle
    public void setSubTitle(String subtitle) {
        this.SubTitle = subtitle;
    }
    // Get SubTitle
    public String getSubTitle() {
        return this.SubTitle;
    }

    // Set TimeStamp
    public void setTimeStamp(long TimeStamp) {
        this.TimeStamp = TimeStamp;
    }
    // Get TimeStamp
    public long getTimeStamp() {
        return this.TimeStamp;
    }

}
