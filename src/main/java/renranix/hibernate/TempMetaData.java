package renranix.hibernate;

/**
 * A session's working copy of one MetaData property: its view column can be changed without
 * touching the stored metadata, and it keeps the column numbers of the list and of an upload.
 * The names and flags are read from the MetaData.
 */
public final class TempMetaData {

    private MetaData metadata;
    private int baseType;
    private int viewColumnNumber;
    private byte actualColumnNumber = 0;
    private int valueRowNumber = 0;
    private int tempColumnNumber = 0;

    /**
     * level is 0 for person, 1 for sample and 2 for aliquot; the copy is the same for all three.
     */
    public TempMetaData(int level, MetaData metadata) {
        this.metadata = metadata;
        viewColumnNumber = metadata.getViewColumnNumber();
        baseType = VocabulName.getNameType(metadata.getVisibleName());
    }

    public String getVisibleName() {
        return metadata.getVisibleName();
    }

    public String getLongName() {
        return metadata.getLongName();
    }

    public String getShortName() {
        return metadata.getShortName();
    }

    public String getUploadName() {
        return metadata.getUploadName();
    }

    public boolean canShowInReport() {
        return metadata.canShowInReport();
    }

    public boolean isSortable() {
        return metadata.isSortable();
    }

    public boolean isRequired() {
        return metadata.isRequired();
    }

    // a vocabulary reference, which every upload must name in its header
    public boolean isTable() {
        return baseType == TypeName.TABLE;
    }

    public int getViewColumnNumber() {
        return viewColumnNumber;
    }

    public void setViewColumnNumber(int val) {
        viewColumnNumber = val;
    }

    public byte getActualColumnNumber() {
        return actualColumnNumber;
    }

    public void setActualColumnNumber(byte val) {
        actualColumnNumber = val;
    }

    public int getValueRowNumber() {
        return valueRowNumber;
    }

    public void setValueRowNumber(int val) {
        valueRowNumber = val;
    }

    public int getTempColumnNumber() {
        return tempColumnNumber;
    }

    public void setTempColumnNumber(int val) {
        tempColumnNumber = val;
    }

    /**
     * 1 text, 2 integer, 3 float, 4 vocabulary reference, 6 date, 0 for the built-in properties.
     */
    public int getBaseType() {
        return baseType;
    }

    /**
     * The class that a vtNN or ivtNN key refers to, or null for any other key.
     */
    public Class getBaseClass() throws ClassNotFoundException {
        String visibleName = getVisibleName();
        if (!isTable()) return null;
        if (visibleName.startsWith("ivt"))
            return VocabulName.getIdentificyClass(Integer.parseInt(visibleName.substring(3, 5)));
        return Class.forName(VocabulName.getClassNameVT(Integer.parseInt(visibleName.substring(2, 4))));
    }

    // st01 gives setSt01, vt05 setVt05, ivt01 setIvt01
    public String getSetMethodName() {
        return "set" + Character.toUpperCase(getVisibleName().charAt(0)) + getVisibleName().substring(1);
    }
}
