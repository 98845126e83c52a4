package app.event.db;

/**
 * One stored analytics event: the row of table EventEntity (time_index INTEGER primary key,
 * data_json TEXT). The Room code for it is written by hand, so it carries no annotations.
 */
public class EventEntity {
    /**
     * Primary key: an insert with an existing time_index replaces that row, which is why
     * AnalysisDb keeps indexes unique.
     */
    private long timeIndex;
    private String dataJson;

    public long getTimeIndex() {
        return timeIndex;
    }

    public void setTimeIndex(long timeIndex) {
        this.timeIndex = timeIndex;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
}
