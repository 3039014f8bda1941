package renranix.hibernate;

/**
 * Hibernate pesistent class
 * One property of a level. The inherited visibleName is the property's key (st01, vt05, ivt01,
 * visibleName, comment, dataFiles, person, ...). The upload name is the batch header keyword
 * after the level prefix and is never null.
 */
public abstract class MetaData extends Persistent {

    private String longName;
    private String shortName;
    private String uploadName;
    private int viewColumnNumber;
    private boolean required;
    private boolean sortable;
    private boolean showInReport;

    public String getLongName() {
        return longName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getUploadName() {
        return uploadName;
    }

    // 0 or less: not shown in the list
    public int getViewColumnNumber() {
        return viewColumnNumber;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isSortable() {
        return sortable;
    }

    public boolean canShowInReport() {
        return showInReport;
    }
}
