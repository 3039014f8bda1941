/*
 * Persists one middle-level record that belongs to a Top parent and owns a list of aliquots, along
 * with a file-status code, a batch id and a fixed bank of optional string, double, date and
 * vocabulary fields. VocabulName supplies, per type group, the field names and an offset into
 * shared index arrays; getValue, getValueArray, getValueArrayForExport and compareWith resolve
 * those names reflectively against Middle's own declared fields. The two value-array methods fill
 * a row started by the superclass, writing each shown field into the 1-based column that
 * indexArray gives it. compareWith only ever clears flags in a caller-owned array, so it can be
 * run across many records.
 */
package renranix.hibernate;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import renranix.com.MetadataManager;
import renranix.com.Util;

/**
* Hibernate pesistent class
* Middle level, children of Top, m:1
*/

public final class Middle extends Persistent {

    /**
     * Many-to-one link to the owning Top; both value-array methods call parent.getVisibleName()
     * whenever indexArray[10] is positive, so it must be set by then.
     */
    private Top parent;
    /**
     * Untyped list of the child records; this class only stores and returns it.
     */
    private List aliquots;
    
    private String dataFiles;
    /**
     * Status code read by its sign: positive means pending, negative means file error, and null or
     * zero means neither; see isPending and isFileError.
     */
    private Integer pendingX;
    private String batchId;
    
    // optional fields; looked up by name through VocabulName
    private String st01;
    private String st02;
    private String st03;
    /**
     * Like every optional field, this name is matched as a string by getDeclaredField, so renaming
     * it without changing what VocabulName returns makes each reflective lookup fail, and the
     * value is logged and skipped instead of shown or compared.
     */
    private Double ft01;
    private Double ft02;
    private Double ft03;
    private Double ft04;
    private Date dt01;
    private Date dt02;
    private Date dt03;
    private Date dt04;
    private Date dt05;
    /**
     * The VTnn fields are read through a cast to Persistent in the value-array methods and
     * compareWith, so each VTnn type must be assignable to Persistent, or a ClassCastException
     * escapes the catch blocks there.
     */
    private VT01 vt01;
    private VT02 vt02;
    private VT03 vt03;
    private VT04 vt04;
    private VT05 vt05;
    private VT06 vt06;
    private VT07 vt07;
    private VT08 vt08;
    private VT09 vt09;
    private VT10 vt10;
    private VT11 vt11;
    private VT12 vt12;
    private VT13 vt13;
    private VT14 vt14;
    private VT15 vt15;
    private VT16 vt16;
    /**
     * Sits outside the VocabulName loops; both value-array methods read it directly through
     * indexArray[12] and dereference it whenever that entry is positive.
     */
    private IVT01 ivt01;

    // getters:
    public String getDataFiles() {
        return dataFiles;
    }
    // setters:
    public void setDataFiles(String val) {
        dataFiles = val;
    }

    // getters:
    public String getBatchId() {
        return batchId;
    }
    // setters:
    public void setBatchId(String val) {
        batchId = val;
    }

    // getters:
    public Integer getPendingX() {
        return pendingX;
    }
    // setters:
    public void setPendingX(Integer val) {
        pendingX = val;
    }

    public boolean isPending() {
        // byteValue() keeps only the low 8 bits, so the sign test runs on the narrowed value: 5 is
        // pending, 256 narrows to 0 and is neither, and 200 narrows to -56 and counts as a file
        // error instead.
        if (pendingX != null  &&  pendingX.byteValue() > 0) {
            return true;   
        } else {
            return false;
        }
    }

    public boolean isFileError() {
        // Uses the same narrowing as isPending, so the two can never both be true; -1 gives true
        // here, and 128 narrows to -128 and also gives true.
        if (pendingX != null  &&  pendingX.byteValue() < 0) {
            return true;   
        } else {
            return false;
        }
    }

// getters and setters for optional fields:
    public String getSt01() {
        return st01;
    }
    public void setSt01(String val) {
        st01 = val;
    }

    public String getSt02() {
        return st02;
    }
    public void setSt02(String val) {
        st02 = val;
    }

    public String getSt03() {
        return st03;
    }
    public void setSt03(String val) {
        st03 = val;
    }

    public Double getFt01() {
        return ft01;
    }
    public void setFt01(Double val) {
        ft01 = val;
    }

    public Double getFt02() {
        return ft02;
    }
    public void setFt02(Double val) {
        ft02 = val;
    }

    public Double getFt03() {
        return ft03;
    }
    public void setFt03(Double val) {
        ft03 = val;
    }

    public Double getFt04() {
        return ft04;
    }
    public void setFt04(Double val) {
        ft04 = val;
    }

    public Date getDt01() {
        return dt01;
    }
    public void setDt01(Date val) {
        dt01 = val;
    }

    public Date getDt02() {
        return dt02;
    }
    public void setDt02(Date val) {
        dt02 = val;
    }

    public Date getDt03() {
        return dt03;
    }
    public void setDt03(Date val) {
        dt03 = val;
    }

    public Date getDt04() {
        return dt04;
    }
    public void setDt04(Date val) {
        dt04 = val;
    }

    public Date getDt05() {
        return dt05;
    }
    public void setDt05(Date val) {
        dt05 = val;
    }

    public VT01 getVt01() {
        return vt01;
    }
    public void setVt01(VT01 val) {
        vt01 = val;
    }

    public VT02 getVt02() {
        return vt02;
    }
    public void setVt02(VT02 val) {
        vt02 = val;
    }

    public VT03 getVt03() {
        return vt03;
    }
    public void setVt03(VT03 val) {
        vt03 = val;
    }

    public VT04 getVt04() {
        return vt04;
    }
    public void setVt04(VT04 val) {
        vt04 = val;
    }

    public VT05 getVt05() {
        return vt05;
    }
    public void setVt05(VT05 val) {
        vt05 = val;
    }

    public VT06 getVt06() {
        return vt06;
    }
    public void setVt06(VT06 val) {
        vt06 = val;
    }

    public VT07 getVt07() {
        return vt07;
    }
    public void setVt07(VT07 val) {
        vt07 = val;
    }

    public VT08 getVt08() {
        return vt08;
    }
    public void setVt08(VT08 val) {
        vt08 = val;
    }

    public VT09 getVt09() {
        return vt09;
    }
    public void setVt09(VT09 val) {
        vt09 = val;
    }

    public VT10 getVt10() {
        return vt10;
    }
    public void setVt10(VT10 val) {
        vt10 = val;
    }

    public VT11 getVt11() {
        return vt11;
    }
    public void setVt11(VT11 val) {
        vt11 = val;
    }

    public VT12 getVt12() {
        return vt12;
    }
    public void setVt12(VT12 val) {
        vt12 = val;
    }

    public VT13 getVt13() {
        return vt13;
    }
    public void setVt13(VT13 val) {
        vt13 = val;
    }

    public VT14 getVt14() {
        return vt14;
    }
    public void setVt14(VT14 val) {
        vt14 = val;
    }

    public VT15 getVt15() {
        return vt15;
    }
    public void setVt15(VT15 val) {
        vt15 = val;
    }

    public VT16 getVt16() {
        return vt16;
    }
    public void setVt16(VT16 val) {
        vt16 = val;
    }

    public IVT01 getIvt01() {
        return ivt01;
    }
    public void setIvt01(IVT01 val) {
        ivt01 = val;
    }

    public Top getParent() {
        return parent;
    }

    public List getAliquots() {
        return aliquots;
    }

    /**
     * Returns any field declared in Middle by name, including parent, aliquots and the status
     * fields; an unknown name is logged and yields null, which cannot be told apart from a field
     * that holds null.
     */
    public Object getValue(String fieldName) {
        Object value = null;
        try {
            // getDeclaredField sees only fields declared in Middle itself, so fields inherited
            // from Persistent are not reachable this way.
            Field field = Middle.class.getDeclaredField(fieldName);
            // Field.get works on these private fields because access is checked against the
            // calling class, which here is Middle itself.
            value = field.get(this);
        } catch (NoSuchFieldException ex) {
            Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
        } catch (IllegalAccessException ex) {
            Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
        }
        return value;
    }

    @Override
    public String[] getValueArray(byte[] indexArray, int viewSize) {
        // Starts from the superclass's row; each write below overwrites one column, and columns
        // not addressed keep whatever the superclass put there.
        String[] valueArray = super.getValueArray(indexArray, viewSize);

        // Positions 12 and 10 of indexArray are fixed columns for ivt01 and the parent; a null
        // ivt01 or parent with a positive entry throws NullPointerException, which this method
        // does not catch.
        if (indexArray[12] > 0  ) valueArray[indexArray[12]-1] = ivt01.getVisibleName();
        if (indexArray[10] > 0  ) valueArray[indexArray[10]-1] = parent.getVisibleName();

        String fieldName;
        Field field;
        // Each group starts k at its own offset and walks i from 1 to the group's count, so the
        // i-th name from VocabulName and the i-th index slot refer to the same field.
        int k = VocabulName.getStringFirst();
        for (int i=1; i<=VocabulName.getStringCount(); i++) {
            k++;
            // Because k is bumped before use, field i of this group is read from indexArray[first
            // + i]; with first 40 the first string field sits at index 41. The same offsets index
            // batchBools in compareWith.
            int col = indexArray[k];
            // A positive entry is a 1-based column in valueArray; zero or negative hides the
            // field. Since indexArray holds bytes, no column above 127 can be addressed, and col
            // must not exceed the length of the array from super.getValueArray.
            if (col > 0) {
                // A name that VocabulName returns but Middle does not declare is printed, its
                // column keeps the superclass value, and the loop goes on to the next field.
                fieldName = VocabulName.getFieldNameST(i);
                try {
                    field = Middle.class.getDeclaredField(fieldName);
                    // A null string is stored as null, unlike the number groups below, which put a
                    // placeholder in its place.
                    valueArray[col-1] = (String)field.get(this);
                } catch (NoSuchFieldException ex) {
                    System.out.println("---NoSuchFieldEx=" + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    System.out.println("---IllegalAccessEx=" + ex.getMessage());
                }
            }
        }

        k = VocabulName.getIntegerFirst();
        for (int i=1; i<=VocabulName.getIntegerCount(); i++) {
            k++;
            int col = indexArray[k];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameIT(i);
                try {
                    field = Middle.class.getDeclaredField(fieldName);
                    Integer val = (Integer)field.get(this);
                    // A null number becomes "&nbsp;", the HTML non-breaking space entity, so an
                    // empty cell still renders when the row is shown in a page.
                    valueArray[col-1] = (val != null) ? val.toString() : "&nbsp;";
                } catch (NoSuchFieldException ex) {
                    System.out.println("---NoSuchFieldEx=" + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    System.out.println("---IllegalAccessEx=" + ex.getMessage());
                }
            }
        }

        k = VocabulName.getFloatFirst();
        for (int i=1; i<=VocabulName.getFloatCount(); i++) {
            k++;
            int col = indexArray[k];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameFT(i);
                try {
                    field = Middle.class.getDeclaredField(fieldName);
                    Double val = (Double)field.get(this);
                    // Double.toString decides the text; for example 2.5 gives "2.5" and 12000000.0
                    // gives "1.2E7".
                    valueArray[col-1] = (val != null) ? val.toString() : "&nbsp;";
                } catch (NoSuchFieldException ex) {
                    System.out.println("---NoSuchFieldEx=" + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    System.out.println("---IllegalAccessEx=" + ex.getMessage());
                }
            }
        }

        k = VocabulName.getDateFirst();
        for (int i=1; i<=VocabulName.getDateCount(); i++) {
            k++;
            int col = indexArray[k];
            if (col > 0) {
                fieldName =  VocabulName.getFieldNameDT(i);
                try {
                    field = Middle.class.getDeclaredField(fieldName);
                    // How a null date is written and how the text is laid out are left to
                    // Util.getDateString; every date column passes it the same second argument.
                    valueArray[col-1] = Util.getDateString((Date)field.get(this), 2);
                } catch (NoSuchFieldException ex) {
                    System.out.println("---NoSuchFieldEx=" + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    System.out.println("---IllegalAccessEx=" + ex.getMessage());
                }
            }
        }

        k = VocabulName.getVocabularyFirst();
        for (int i=1; i<=VocabulName.getVocabularyCount(); i++) {
            k++;
            int col = indexArray[k];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameVT(i);
                try {
                    field = Middle.class.getDeclaredField(fieldName);
                    Persistent persistent = (Persistent)field.get(this);
                    // A null vocabulary reference writes nothing, so the column keeps the
                    // superclass value rather than a placeholder.
                    if (persistent != null) valueArray[col-1] = persistent.getVisibleName();
                } catch (NoSuchFieldException ex) {
                    System.out.println("---NoSuchFieldEx=" + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    System.out.println("---IllegalAccessEx=" + ex.getMessage());
                }
            }
        }

        return valueArray;

    }

    /**
     * Same slot layout as getValueArray, but a null number gives "" and dates go through the export
     * formatter.
     */
    @Override
    public String[] getValueArrayForExport(byte[] indexArray, int viewSize) {
        // The starting row comes from the display method super.getValueArray; only the columns
        // written below get export formatting.
        String[] valueArray = super.getValueArray(indexArray, viewSize);

        if (indexArray[12] > 0) {
            // Same fixed positions as in getValueArray; a null ivt01 or parent with a positive
            // entry throws here too.
            valueArray[indexArray[12] - 1] = ivt01.getVisibleName();
        }
        if (indexArray[10] > 0) {
            valueArray[indexArray[10] - 1] = parent.getVisibleName();
        }

        String fieldName;
        Field field;
        int k = VocabulName.getStringFirst();
        for (int i = 1; i <= VocabulName.getStringCount(); i++) {
            k++;
            int col = indexArray[k];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameST(i);
                try {
                    field = Middle.class.getDeclaredField(fieldName);
                    // Null strings are left null in the exported row.
                    valueArray[col - 1] = (String) field.get(this);
                } catch (NoSuchFieldException ex) {
                    System.out.println("---NoSuchFieldEx=" + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    System.out.println("---IllegalAccessEx=" + ex.getMessage());
                }
            }
        }

        k = VocabulName.getIntegerFirst();
        for (int i = 1; i <= VocabulName.getIntegerCount(); i++) {
            k++;
            int col = indexArray[k];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameIT(i);
                try {
                    field = Middle.class.getDeclaredField(fieldName);
                    Integer val = (Integer) field.get(this);
                    valueArray[col - 1] = (val != null) ? val.toString() : "";
                } catch (NoSuchFieldException ex) {
                    System.out.println("---NoSuchFieldEx=" + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    System.out.println("---IllegalAccessEx=" + ex.getMessage());
                }
            }
        }

        k = VocabulName.getFloatFirst();
        for (int i = 1; i <= VocabulName.getFloatCount(); i++) {
            k++;
            int col = indexArray[k];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameFT(i);
                try {
                    field = Middle.class.getDeclaredField(fieldName);
                    Double val = (Double) field.get(this);
                    valueArray[col - 1] = (val != null) ? val.toString() : "";
                } catch (NoSuchFieldException ex) {
                    System.out.println("---NoSuchFieldEx=" + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    System.out.println("---IllegalAccessEx=" + ex.getMessage());
                }
            }
        }

        k = VocabulName.getDateFirst();
        for (int i = 1; i <= VocabulName.getDateCount(); i++) {
            k++;
            int col = indexArray[k];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameDT(i);
                try {
                    field = Middle.class.getDeclaredField(fieldName);
                    valueArray[col - 1] = Util.getDateStringForExport((Date) field.get(this), 2);
                } catch (NoSuchFieldException ex) {
                    System.out.println("---NoSuchFieldEx=" + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    System.out.println("---IllegalAccessEx=" + ex.getMessage());
                }
            }
        }

        k = VocabulName.getVocabularyFirst();
        for (int i = 1; i <= VocabulName.getVocabularyCount(); i++) {
            k++;
            int col = indexArray[k];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameVT(i);
                try {
                    field = Middle.class.getDeclaredField(fieldName);
                    Persistent persistent = (Persistent) field.get(this);
                    if (persistent != null) {
                        valueArray[col - 1] = persistent.getVisibleName();
                    }
                } catch (NoSuchFieldException ex) {
                    System.out.println("---NoSuchFieldEx=" + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    System.out.println("---IllegalAccessEx=" + ex.getMessage());
                }
            }
        }

        return valueArray;

    }

    /**
     * Clears batchBools[first + i] for each optional field that mdm reports present on Middle and
     * on which the two records differ; it never sets a flag to true, so a caller that starts with
     * all flags true and calls this once per record learns which fields agree across the whole
     * set. The vocabulary group compares otherMiddle against vtIds[i] instead of against this
     * record's own value, so vtIds needs at least count + 1 slots.
     */
    public void compareWith(Middle otherMiddle, MetadataManager mdm, boolean[] batchBools, Long[] vtIds) {
        try {
            Field field;
            String fieldName, firstS, secondS;
            for (int i=1; i<=VocabulName.getStringCount(); i++) {
                  fieldName = VocabulName.getFieldNameST(i);
                // Fields that mdm does not report leave their flags untouched, whatever the two
                // values are.
                if (mdm.hasMiddleField(fieldName)) {
                    field = Middle.class.getDeclaredField(fieldName);
                    firstS = (String)field.get(this);
                    secondS = (String)field.get(otherMiddle);
                    // Two nulls count as equal; "A" against null clears the flag because equals
                    // returns false, and null against "A" clears it through this branch.
                    if (firstS == null) {
                        if (secondS != null) batchBools[VocabulName.getStringFirst()+i] = false;
                    } else {
                        if (!firstS.equals(secondS)) batchBools[VocabulName.getStringFirst()+i] = false;
                    }
                }
            }

            Integer firstI, secondI;
            Double firstD, secondD;
            Date firstT, secondT;
            for (int i=1; i<=VocabulName.getIntegerCount(); i++) {
                fieldName = VocabulName.getFieldNameIT(i);
                if (mdm.hasMiddleField(fieldName)) {
                    field = Middle.class.getDeclaredField(fieldName);
                    firstI = (Integer)field.get(this);
                    secondI = (Integer)field.get(otherMiddle);
                    if (firstI == null) {
                        if (secondI != null) batchBools[VocabulName.getIntegerFirst()+i] = false;
                    } else {
                        if (!firstI.equals(secondI)) batchBools[VocabulName.getIntegerFirst()+i] = false;
                    }
                }
            }
            for (int i=1; i<=VocabulName.getFloatCount(); i++) {
                fieldName = VocabulName.getFieldNameFT(i);
                if (mdm.hasMiddleField(fieldName)) {
                    field = Middle.class.getDeclaredField(fieldName);
                    firstD = (Double)field.get(this);
                    secondD = (Double)field.get(otherMiddle);
                    if (firstD == null) {
                        if (secondD != null) batchBools[VocabulName.getFloatFirst()+i] = false;
                    } else {
                        // Double.equals compares bit patterns, so 0.0 and -0.0 differ while NaN
                        // matches NaN.
                        if (!firstD.equals(secondD)) batchBools[VocabulName.getFloatFirst()+i] = false;
                    }
                }
            }
            for (int i=1; i<=VocabulName.getDateCount(); i++) {
                fieldName = VocabulName.getFieldNameDT(i);
                if (mdm.hasMiddleField(fieldName)) {
                    field = Middle.class.getDeclaredField(fieldName);
                    firstT = (Date)field.get(this);
                    secondT = (Date)field.get(otherMiddle);
                    if (firstT == null) {
                        if (secondT != null) batchBools[VocabulName.getDateFirst()+i] = false;
                    } else {
                        // Date.equals compares millisecond timestamps, so two dates on the same
                        // day but at different times differ.
                        if (!firstT.equals(secondT)) batchBools[VocabulName.getDateFirst()+i] = false;
                    }
                }
            }
            for (int i=1; i<=VocabulName.getVocabularyCount(); i++) {
                fieldName = VocabulName.getFieldNameVT(i);
                if (mdm.hasMiddleField(fieldName)) {
                    field = Middle.class.getDeclaredField(fieldName);
                    Long vtId = null;
                    // Only otherMiddle's reference is read here; its id is compared with vtIds[i],
                    // which the caller supplies.
                    Persistent tmpObj = (Persistent)field.get(otherMiddle);
                    if (tmpObj != null) vtId = tmpObj.getId();
                    // A missing reference, or one whose id is null, matches only a null vtIds[i].
                    if ( vtId == null) {
                        if (vtIds[i] != null) batchBools[VocabulName.getVocabularyFirst()+i] = false;
                    } else {
                        if (!vtId.equals(vtIds[i])) batchBools[VocabulName.getVocabularyFirst()+i] = false;
                    }
                }
            }
        } catch (NoSuchFieldException ex) {
            // One try block covers all five groups, so an unknown field name stops the whole
            // comparison and every later field keeps its flag unchanged.
            Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
        } catch (IllegalAccessException ex) {
            Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
        }
    }
    
    public void setParent(Top pers) {
        parent = pers;
    }

    public void setAliquots(List list) {
        aliquots = list;
    }

}
