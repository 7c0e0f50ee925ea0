package timeline;

/** One clip on the time ruler: its label, its colour (a colour resource) and its start and end (epoch ms). */
public class TimelineItem {
    private String label;
    private int color;
    private long startTime;
    private long endTime;


    public void setLabel(String label) {
        this.label = label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
