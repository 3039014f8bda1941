/*
 * Defines integer codes for subject-field value types, with label and icon tables indexed by code.
 * Codes 1 to 10 have entries, while BAD_TYPE at 13 lies beyond them, so looking it up returns
 * "undefined" or "". getTypePrompter turns the labels into HTML option tags and marks the given
 * code as selected.
 */
package renranix.hibernate;

/**
 * Типы значений предметных полей
 */
public final class TypeName {

    public static final int STRING = 1;
    public static final int NUMBER = 2;
    public static final int FLOAT = 3;
    public static final int TABLE = 4;
    public static final int BIGSTRING = 5;
    public static final int DATETIME = 6;
    public static final int BOOLEAN = 7;
    public static final int TIME = 8;
    public static final int FLOAT_ARRAY = 9;
    public static final int NUMBER_ARRAY = 10;

    public static final int BAD_TYPE = 13;

    /**
     * Both arrays are indexed by type code with a blank entry at 0, so a new code needs an entry
     * appended to each, in the same position.
     */
    private static final String[] myType = {  "", "string", "number", "float", "table", "bigstring", "datetime","boolean", "time", "array of float", "array of number"};
    private static final String[] myIcon = {  "","Text_","Integer_","Float_","","Text_","DateTime_","","Time_","Float_","Integer_"};

    public static String getTypePrompter (Integer typeId) {
        StringBuffer buffer = new StringBuffer ();
        // Null maps to 0, which matches no option, so nothing is marked selected.
        int selectedId = (typeId == null)? 0 : typeId.intValue();
        for (int i = 1; i < myType.length; i++) {
            buffer.append("<option ");
            if (i == selectedId) buffer.append("selected ");
            buffer.append("value=\"").append(i).append("\">").append(myType[i]);
        }
        return buffer.toString();        
    } 

    public static String getVisibleName (Integer typeId) {
        int j = (typeId == null)? 0 : typeId.intValue();
        if (j > 0 && j < myType.length) return myType[j];
        return "undefined";
    }

    public static String getIconName (int typeId) {
        // The bound comes from myType, which works because myIcon has the same eleven entries. The
        // table and boolean codes get an empty icon name, just like out-of-range codes.
        if (typeId > 0 && typeId < myType.length) return myIcon[typeId];
        return "";
    }

    public static Integer getBaseType (String typename) {
        int i;
        // Linear search from index 1: "float" gives 3, an unknown name gives 11 (the table length)
        // rather than BAD_TYPE, and a null name throws NullPointerException.
        for (i=1; (i<myType.length) && !typename.equals(myType[i]); i++);
        return new Integer(i);
    }
}
