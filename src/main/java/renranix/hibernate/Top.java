/*
 * Holds one record's numbered string, double, date and vocabulary-reference fields, along with
 * file, batch and pending data and two lists, and turns them into rows of strings for an HTML
 * table or for export. Both row builders start from the superclass row and fill the relations
 * column named by indexArray[11]. They then walk each typed group by reflection, taking the
 * group's first slot and size from VocabulName and reading the 1-based target column from
 * indexArray. compareWith walks the same groups and clears flags in batchBools at the same slot
 * offsets, so the two layouts must stay aligned.
 */
package renranix.hibernate;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import renranix.com.MetadataManager;
import renranix.com.Util;

public final class Top extends Persistent {
    /**
     * Both row builders cast its elements to Relation. Whenever indexArray[11] is positive, size()
     * is called on it with no null test, so it must be set before either builder runs.
     */
    private List        relations1;
    /**
     * Only stored and returned here; no method of this class reads it.
     */
    private List        samples;

    private String      dataFiles;
    /**
     * The sign carries the state: positive means pending, negative means a file error, and zero or
     * null means neither.
     */
    private Integer     pendingX;
    private String      batchId;
    /**
     * The numbered fields are looked up by name through getDeclaredField, using names from
     * VocabulName. A name with no matching field is logged, and its cell keeps whatever the
     * superclass put there.
     */
    private String      st01;
    private String      st02;
    private String      st03;
    private Double      ft01;
    private Double      ft02;
    private Double      ft03;
    private Double      ft04;
    private Date        dt01;
    private Date        dt02;
    private Date        dt03;
    private Date        dt04;
    private Date        dt05;

    /**
     * Rows show each reference by getVisibleName, and compareWith compares it by getId.
     */
    private VT01        vt01;
    private VT02        vt02;
    private VT03        vt03;
    private VT04        vt04;
    private VT05        vt05;
    private VT06        vt06;
    private VT07        vt07;
    private VT08        vt08;
    private VT09        vt09;
    private VT10        vt10;
    private VT11        vt11;
    private VT12        vt12;
    private VT13        vt13;
    private VT14        vt14;
    private VT15        vt15;
    private VT16        vt16;


    public String getDataFiles() {
        return dataFiles;
    }
    public void setDataFiles(String val) {
        dataFiles = val;
    }
    public String getBatchId() {
        return batchId;
    }
    public void setBatchId(String val) {
        batchId = val;
    }
    public Integer getPendingX() {
        return pendingX;
    }
    public void setPendingX(Integer pending) {
        pendingX = pending;
    }
    /**
     * Tests byteValue(), so only the low eight bits decide: 5 is pending, while 256 reads as 0 and
     * is not.
     */
    public boolean isPending () {
        if (pendingX != null && pendingX.byteValue() > 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Uses the same eight-bit reading as isPending: -1 is a file error, and so is 200, which reads
     * as -56.
     */
    public boolean isFileError () {
        if (pendingX != null && pendingX.byteValue() < 0) {
            return true;
        } else {
            return false;
        }
    }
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

    public List getSamples() {
        return samples;
    }

    public List getRelations1() {
        return relations1;
    }

    /**
     * Reads any declared field by its Java name, for example "batchId" or "relations1". An unknown
     * name is logged through Util.writeLog and yields null, the same result as a field that holds
     * null.
     */
    public Object getValue (String fieldName) {
        Object value = null;
        try {
            // Reading a private field without setAccessible works because the caller is Top
            // itself, so IllegalAccessException is not expected for fields of this class.
            Field field = Top.class.getDeclaredField (fieldName);
            value = field.get(this);
        } 
        catch (NoSuchFieldException ex) { Util.writeLog ("---NoSuchFieldEx=",ex.getMessage(),""); } 
        catch (IllegalAccessException ex) { Util.writeLog ("---IllegalAccessEx=",ex.getMessage(),""); }
        return value;
    }

    /**
     * Заполняет массив отображаемых значений
     * @param indexArray - массив индексов колонок визуализации
     * @param viewSize - размер массива выходных значений
     * @return массив скалярных String значений
     */
    @Override
    public String[] getValueArray (byte[] indexArray, int viewSize) {
        String[] valueArray = super.getValueArray (indexArray, viewSize);
        int col, relColumn;
        String fieldName;
        int idx, relNo;
        Field field;
        // Slot 11 holds the 1-based output column for the relations cell; zero or a negative value
        // leaves that column to the superclass. For indexArray[11] = 3 the cell is valueArray[2].
        if (indexArray[11] > 0) {
            relColumn = indexArray[11] - 1;
    
            List myRelList = getRelations1 ();
            if (myRelList.size() > 0) {
                StringBuffer html = new StringBuffer ();
                html.append(myRelList.size()).append("&nbsp;<a href='javascript:actionShowRelations(\"").append(escapeHtml(escapeJs(getVisibleName ()))).append("\",").append(relColumn).append(")'>")
                    .append("<img id ='I-"). append(escapeHtml(getVisibleName ())).append("' border='0' src='./images/down_10.gif' title='Relatives'></a>");
                    
                Iterator iter = myRelList.iterator ();
                relNo = 0;
                while (iter.hasNext ()) {
                    Relation relation = (Relation) iter.next ();
                    // Writes one hidden input per relation, with ids name-0, name-1 and so on in
                    // list order. Its name attribute carries getPerson2()'s visible name and its
                    // value the relation's visible name, both HTML-escaped.
                    html.append("<input id='").append(escapeHtml(getVisibleName ())).append("-").append(relNo).append("' type='hidden' name='").append(escapeHtml(relation.getPerson2().getVisibleName ()))
                        .append("' value='").append(escapeHtml(relation.getRelation().getVisibleName ())).append("'>");
                    relNo++;
                }
                valueArray[relColumn] = html.toString();
            } else {
                // An empty list yields a non-breaking space instead of a count of 0 and a link.
                valueArray[relColumn] = "&nbsp;";
            }
        }
        // idx is bumped before use, so field i reads slot first+i. With getStringFirst() at 40,
        // st01 reads indexArray[41]. compareWith writes batchBools at the same offsets.
        idx = VocabulName.getStringFirst ();
        
        // Every group loop works the same way: slot idx gives a 1-based column, and zero or a
        // negative value skips the field. Because indexArray is byte[], column numbers stop at
        // 127, and valueArray must be at least as long as the largest column used or the write
        // throws.
        for (int i = 1; i <= VocabulName.getStringCount (); i++) {
            idx ++;
            col = indexArray[idx];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameST (i);
                try {
                    field = Top.class.getDeclaredField (fieldName);
                    // A null string stays null here, while null numbers below show &nbsp;.
                    valueArray[col - 1] = (String) field.get(this);
                } 
                catch (NoSuchFieldException ex) { System.out.println ("---NoSuchFieldEx="+ex.getMessage()); } 
                catch (IllegalAccessException ex) { System.out.println ("---IllegalAccessEx="+ex.getMessage()); }
            }
        }

        idx = VocabulName.getIntegerFirst ();
        for (int i = 1; i <= VocabulName.getIntegerCount (); i++) {
            idx ++;
            col = indexArray[idx];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameIT (i);
                try {
                    field = Top.class.getDeclaredField (fieldName);
                    Integer val = (Integer) field.get(this);
                    // A null integer prints as &nbsp;; otherwise the cell gets its decimal form,
                    // for example 42 as "42".
                    valueArray[col - 1] = (val != null) ? val.toString() : "&nbsp;";
                } 
                catch (NoSuchFieldException ex) { System.out.println ("---NoSuchFieldEx="+ex.getMessage()); } 
                catch (IllegalAccessException ex) { System.out.println ("---IllegalAccessEx="+ex.getMessage()); }
            }
        }

        idx = VocabulName.getFloatFirst ();
        for (int i = 1; i <= VocabulName.getFloatCount (); i++) {
            idx ++;
            col = indexArray[idx];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameFT (i);
                try {
                    field = Top.class.getDeclaredField (fieldName);
                    Double val = (Double) field.get(this);
                    // Double.toString switches to exponent form from 10^7 up, so 2.5 shows as
                    // "2.5" but 10000000.0 shows as "1.0E7".
                    valueArray[col - 1] = (val != null) ? val.toString() : "&nbsp;";
                } 
                catch (NoSuchFieldException ex) { System.out.println ("---NoSuchFieldEx="+ex.getMessage()); } 
                catch (IllegalAccessException ex) { System.out.println ("---IllegalAccessEx="+ex.getMessage()); }
            }
        }

        idx = VocabulName.getDateFirst ();
        for (int i = 1; i <= VocabulName.getDateCount (); i++) {
            idx ++;
            col = indexArray[idx];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameDT (i);
                try {
                    field = Top.class.getDeclaredField (fieldName);
                    // Formatting, including any handling of a null date, is left to
                    // Util.getDateString with style 2.
                    valueArray[col - 1] = Util.getDateString((Date) field.get(this),2);
                } 
                catch (NoSuchFieldException ex) { System.out.println ("---NoSuchFieldEx="+ex.getMessage()); } 
                catch (IllegalAccessException ex) { System.out.println ("---IllegalAccessEx="+ex.getMessage()); }
            }
        }

        idx = VocabulName.getVocabularyFirst ();
        Persistent persistent;

        for (int i = 1; i <= VocabulName.getVocabularyCount (); i++) {
            idx ++;
            col = indexArray[idx];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameVT (i);
                try {
                    field = Top.class.getDeclaredField (fieldName);
                    persistent = (Persistent) field.get(this);
                    // A null reference writes nothing, so the cell keeps the superclass value
                    // rather than &nbsp;.
                    if (persistent != null) {
                        valueArray[col - 1] = persistent.getVisibleName ();
                    }
                } 
                catch (NoSuchFieldException ex) { System.out.println ("---NoSuchFieldEx="+ex.getMessage()); } 
                catch (IllegalAccessException ex) { System.out.println ("---IllegalAccessEx="+ex.getMessage()); }
            }
        }
        return valueArray;
    }

    /**
     * Заполняет массив отображаемых значений для экспорта
     * @param indexArray - массив индексов колонок визуализации
     * @param viewSize - размер массива выходных значений
     * @return массив скалярных String значений
     */
    @Override
    public String[] getValueArrayForExport (byte[] indexArray, int viewSize) {
        // Starts from super.getValueArray, the same base row the HTML builder uses; everything
        // written below is plain text with no markup or escaping.
        String[] valueArray = super.getValueArray (indexArray, viewSize);
        int col, relColumn;
        String fieldName;
        int idx, relNo;
        Field field;
        // Relations become name:relation pairs joined by commas, for example P1:R1,P2:R2 for two
        // entries; an empty list gives an empty string.
        if (indexArray[11] > 0) {
            relColumn = indexArray[11] - 1;
            List myRelList = getRelations1 ();
            if (myRelList.size() > 0) {
                StringBuffer text = new StringBuffer ();
                Iterator iter = myRelList.iterator ();
                relNo = 0;
                while (iter.hasNext ()) {
                    Relation relation = (Relation) iter.next ();
                    if (relNo > 0) text.append(',');
                    text.append(relation.getPerson2().getVisibleName ())
                        .append(':').append(relation.getRelation().getVisibleName ());
                    relNo++;
                }
                valueArray[relColumn] = text.toString();
            } else {
                valueArray[relColumn] = "";
            }
        }
        idx = VocabulName.getStringFirst ();
        
        for (int i = 1; i <= VocabulName.getStringCount (); i++) {
            idx ++;
            col = indexArray[idx];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameST (i);
                try {
                    field = Top.class.getDeclaredField (fieldName);
                    // A null string stays null in the export row, while null numbers below become
                    // empty strings.
                    valueArray[col - 1] = (String) field.get(this);
                }
                catch (NoSuchFieldException ex) { System.out.println ("---NoSuchFieldEx="+ex.getMessage()); } 
                catch (IllegalAccessException ex) { System.out.println ("---IllegalAccessEx="+ex.getMessage()); }
            }
        }

        idx = VocabulName.getIntegerFirst ();
        for (int i = 1; i <= VocabulName.getIntegerCount (); i++) {
            idx ++;
            col = indexArray[idx];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameIT (i);
                try {
                    field = Top.class.getDeclaredField (fieldName);
                    Integer val = (Integer) field.get(this);
                    // An empty string takes the place of the &nbsp; used by getValueArray.
                    valueArray[col - 1] = (val != null) ? val.toString() : "" ;
                } 
                catch (NoSuchFieldException ex) { System.out.println ("---NoSuchFieldEx="+ex.getMessage()); } 
                catch (IllegalAccessException ex) { System.out.println ("---IllegalAccessEx="+ex.getMessage()); }
            }
        }

        idx = VocabulName.getFloatFirst ();
        for (int i = 1; i <= VocabulName.getFloatCount (); i++) {
            idx ++;
            col = indexArray[idx];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameFT (i);
                try {
                    field = Top.class.getDeclaredField (fieldName);
                    Double val = (Double) field.get(this);
                    valueArray[col - 1] = (val != null) ? val.toString() : "" ;
                } 
                catch (NoSuchFieldException ex) { System.out.println ("---NoSuchFieldEx="+ex.getMessage()); } 
                catch (IllegalAccessException ex) { System.out.println ("---IllegalAccessEx="+ex.getMessage()); }
            }
        }

        idx = VocabulName.getDateFirst ();
        for (int i = 1; i <= VocabulName.getDateCount (); i++) {
            idx ++;
            col = indexArray[idx];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameDT (i);
                try {
                    field = Top.class.getDeclaredField (fieldName);
                    // Uses Util's export date formatter with the same style code 2 as the HTML
                    // row.
                    valueArray[col - 1] = Util.getDateStringForExport((Date) field.get(this),2);
                } 
                catch (NoSuchFieldException ex) { System.out.println ("---NoSuchFieldEx="+ex.getMessage()); } 
                catch (IllegalAccessException ex) { System.out.println ("---IllegalAccessEx="+ex.getMessage()); }
            }
        }

        idx = VocabulName.getVocabularyFirst ();
        for (int i = 1; i <= VocabulName.getVocabularyCount (); i++) {
            idx ++;
            col = indexArray[idx];
            if (col > 0) {
                fieldName = VocabulName.getFieldNameVT (i);
                try {
                    field = Top.class.getDeclaredField (fieldName);
                    Persistent persistent = (Persistent) field.get(this);
                    // As in getValueArray, a null reference leaves the cell untouched.
                    if (persistent != null) {
                        valueArray[col - 1] = persistent.getVisibleName ();
                    }
                } 
                catch (NoSuchFieldException ex) { System.out.println ("---NoSuchFieldEx="+ex.getMessage()); } 
                catch (IllegalAccessException ex) { System.out.println ("---IllegalAccessEx="+ex.getMessage()); }
            }
        }
        return valueArray;
    }

    /**
     * Compares this record with otherTop over every field that mdm.hasTopField names. When the
     * values differ, it writes false into batchBools at the group's first slot plus the field's
     * number. It never writes true, so a caller that starts with all true and passes each record
     * of a batch ends with true only for fields equal throughout. Vocabulary fields are compared
     * against vtIds[i] rather than this record's own reference, so vtIds needs indexes 1 through
     * getVocabularyCount().
     */
    public void compareWith(Top otherTop, MetadataManager mdm, boolean [] batchBools, Long[] vtIds) {
        String firstS, secondS, fieldName;
        Integer firstI, secondI;
        Double firstF, secondF;
        Date firstD, secondD;

        Persistent tmpObj;
        Long vtId;
        Field field;
        // A single try covers all five groups, so the first missing field or access failure is
        // logged and ends the comparison, leaving later flags unchanged.
        try {
            for (int i = 1; i <= VocabulName.getStringCount (); i++) {
                fieldName = VocabulName.getFieldNameST (i);
                if (mdm.hasTopField(fieldName)) {
                    field = Top.class.getDeclaredField (fieldName);
                    firstS = (String) field.get(this);
                    secondS = (String) field.get(otherTop);
                    // Null matches only null; null against a value, or a value against null,
                    // clears the flag.
                    if (firstS == null) {
                        if (secondS != null) batchBools[VocabulName.getStringFirst() + i] = false;
                    } else {
                        if (!firstS.equals(secondS)) batchBools[VocabulName.getStringFirst() + i] = false;
                    }
                }    
            }
            
            for (int i = 1; i <= VocabulName.getIntegerCount (); i++) {
                fieldName = VocabulName.getFieldNameIT (i);
                if (mdm.hasTopField(fieldName)) {
                    field = Top.class.getDeclaredField (fieldName);
                    firstI = (Integer) field.get(this);
                    secondI = (Integer) field.get(otherTop);
                    if (firstI == null) {
                        if (secondI != null) batchBools[VocabulName.getIntegerFirst() + i] = false;
                    } else {
                        if (!firstI.equals(secondI)) batchBools[VocabulName.getIntegerFirst() + i] = false;
                    }
                }    
            }

            for (int i = 1; i <= VocabulName.getFloatCount (); i++) {
                fieldName = VocabulName.getFieldNameFT (i);
                if (mdm.hasTopField(fieldName)) {
                    field = Top.class.getDeclaredField (fieldName);
                    firstF = (Double) field.get(this);
                    secondF = (Double) field.get(otherTop);
                    if (firstF == null) {
                        if (secondF != null) batchBools[VocabulName.getFloatFirst() + i] = false;
                    } else {
                        // Double.equals treats NaN as equal to NaN but 0.0 as different from -0.0.
                        if (!firstF.equals(secondF)) batchBools[VocabulName.getFloatFirst() + i] = false;
                    }
                }    
            }

            for (int i = 1; i <= VocabulName.getDateCount (); i++) {
                fieldName = VocabulName.getFieldNameDT (i);
                if (mdm.hasTopField(fieldName)) {
                    field = Top.class.getDeclaredField (fieldName);
                    firstD = (Date) field.get(this);
                    secondD = (Date) field.get(otherTop);
                    if (firstD == null) {
                        if (secondD != null) batchBools[VocabulName.getDateFirst() + i] = false;
                    } else {
                        // Date.equals compares millisecond times, so two dates on the same day
                        // with different times count as different.
                        if (!firstD.equals(secondD)) batchBools[VocabulName.getDateFirst() + i] = false;
                    }
                }    
            }

            for (int i = 1; i <= VocabulName.getVocabularyCount (); i++) {
                fieldName = VocabulName.getFieldNameVT (i);
                if (mdm.hasTopField(fieldName)) {
                    field = Top.class.getDeclaredField (fieldName);
                    vtId = null;
                    // Only otherTop's reference is read here. Its id is matched against vtIds[i],
                    // and a null reference counts as a null id.
                    tmpObj = (Persistent) field.get(otherTop);
                    if (tmpObj != null) vtId = tmpObj.getId();
                    if (vtId == null) {
                        if (vtIds[i] != null) batchBools[VocabulName.getVocabularyFirst() + i] = false;
                    } else {
                        if (!vtId.equals(vtIds[i])) batchBools[VocabulName.getVocabularyFirst() + i] = false;
                    }
                }    
            }
        } catch (NoSuchFieldException ex) {
            Util.writeLog("---NoSuchFieldEx=",ex.getMessage(),""); } 
        catch (IllegalAccessException ex) { 
            Util.writeLog("---IllegalAccessEx=",ex.getMessage(),""); }
    }

    
    public void setSamples(List list) {samples = list;}
    public void setRelations1(List list) {relations1 = list;}

    /**
     * Replaces the five HTML-special characters with entities and copies the rest; null returns
     * null. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':  out.append("&amp;"); break;
                case '<':  out.append("&lt;"); break;
                case '>':  out.append("&gt;"); break;
                case '"':  out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default:   out.append(c);
            }
        }
        return out.toString();
    }

    private static String escapeJs(String s) {
        if (s == null) return null;
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

}
