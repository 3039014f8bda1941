/*
 * Holds one queued task as a persistent record: optional links to a Bottom, Middle and Top record,
 * source and target file names, a numeric task type, a free-form attribute and a batch id. Apart
 * from plain accessors, two display helpers turn the id and the batch id into text ready for a
 * page.
 */
package renranix.hibernate;

/**
 * Hibernate pesistent class
 * waiting for other user or sytem process execute
 */
public final class PendingTask extends Persistent {

    private Bottom bottom;
    private Middle middle;
    private Top top;
    private String fromFile;
    private String toFile;
    private Long taskType;
    private String attribute1;
    private String batchId;

    //getters
    public String getIdAsTitle() {
        // Builds an HTML title attribute; for example id 42 gives title="Id=42". getId() must be
        // non-null here, or the toString call throws.
        return "title=\"Id=" + getId().toString() + "\"";
    }

    public Bottom getBottom() {
        return bottom;
    }

    public Middle getMiddle() {
        return middle;
    }

    public Top getTop() {
        return top;
    }

    public String getFromFile() {
        return fromFile;
    }

    public String getToFile() {
        return toFile;
    }

    public Long getTaskType() {
        return taskType;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getVisibleBatchId() {
        // Null maps to "" so a page shows an empty cell rather than the word null.
        return (batchId == null) ? "" : batchId;
    }

    //setters
    public void setBottom(Bottom val) {
        bottom = val;
    }

    public void setMiddle(Middle val) {
        middle = val;
    }

    public void setTop(Top val) {
        top = val;
    }

    public void setFromFile(String val) {
        fromFile = val;
    }

    public void setToFile(String val) {
        toFile = val;
    }

    public void setTaskType(Long val) {
        taskType = val;
    }

    public void setAttribute1(String val) {
        attribute1 = val;
    }

    public void setBatchId(String val) {
        batchId = val;
    }
}
