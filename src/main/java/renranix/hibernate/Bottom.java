/*
 * Holds a persisted record with a parent Middle, typed attribute groups (strings, doubles, dates
 * and sixteen object references), a stored quality-file name and a pending status code, and
 * renders them as table rows. getValueArray and getValueArrayForExport share one layout:
 * indexArray maps each attribute slot to a 1-based output column, with slot 10 for the parent,
 * slot 11 for the quality file, and each typed group in consecutive slots after the base
 * VocabulName reports for it. Group fields are read reflectively by the names VocabulName gives,
 * so those names must match fields declared here. compareWith uses the same slot numbering to
 * clear agreement flags across records.
 */
package renranix.hibernate;

import java.lang.reflect.Field;
import java.util.Date;

import renranix.com.MetadataManager;
import renranix.com.Util;

public final class Bottom extends Persistent {
	
	private Middle parent;
	/**
	 * Stored name of the quality file; the link rendered in getValueArray opens getQualityName
	 * instead and shows this name only as its title.
	 */
	private String qualityFileName;
	private String dataFiles;
	/**
	 * Status code read by isPending and isFileError: positive means pending, negative a file
	 * error, null or zero neither.
	 */
	private Integer pendingX;
	private String batchId;
	
	private String st01;
	private String st02;
	private String st03;
	
	private Double ft01;
	private Double ft02;
	private Double ft03;
	private Double ft04;
	
	private Date dt01;
	private Date dt02;
	private Date dt03;
	private Date dt04;
	private Date dt05;
	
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
		
	public String getDataFiles() {
		return dataFiles;
	} // end of getDataFiles()
	
	public void setDataFiles(String val) {
		this.dataFiles = val;
	} // end of setDataFiles(String val)

	public String getBatchId() {
		return batchId;
	} // end of getBatchId()
	
	public void setBatchId(String val) {
		this.batchId = val;
	} // end of setBatchId(String val)

	public Integer getPendingX() {
		return pendingX;
	} // end of getPendingX()
	
	public void setPendingX(Integer isp) {
		pendingX = isp;
	} // end of setPendingX()	
	
	/**
	 * byteValue keeps only the low 8 bits, so the sign tested is that of the low byte; a code of 1
	 * is pending.
	 */
	public boolean isPending() {
		if ((pendingX != null) &&
			(pendingX.byteValue() > 0))
				return true;
		return false;		
	} // end of isPending()
	
	/**
	 * A code such as -1 marks a file error; since the tests are strictly greater and strictly less
	 * than zero, isPending and isFileError are never both true.
	 */
	public boolean isFileError() {
		if ((pendingX != null) &&
			(pendingX.byteValue() < 0))
				return true;
		return false;		
	} // end of isFileError()
	
	/**
	 * Derives the name from the record id, not from qualityFileName: id 42 gives "qual_42.bmp";
	 * getId() must be non-null or the toString call throws.
	 */
	public String getQualityName() {
		return "qual_" + getId().toString() + ".bmp";
	} // end of getQualityName()
	
	public String getSt01() {
		return st01;
	} // end of getSt01()
	
	public void setSt01(String val) {
		this.st01 = val;
	} // end of setSt01(String val)

	public String getSt02() {
		return st02;
	} // end of getSt02()
	
	public void setSt02(String val) {
		this.st02 = val;
	} // end of setSt02(String val)
	
	public String getSt03() {
		return st03;
	} // end of getSt03()
	
	public void setSt03(String val) {
		this.st03 = val;
	} // end of setSt03(String val)

	public Double getFt01() {
		return ft01;
	} // end of getFt01()
	
	public void setFt01(Double val) {
		this.ft01 = val;
	} // end of setFt01(Double val)

	public Double getFt02() {
		return ft02;
	} // end of getFt02()
	
	public void setFt02(Double val) {
		this.ft02 = val;
	} // end of setFt02(Double val)
	
	public Double getFt03() {
		return ft03;
	} // end of getFt03()
	
	public void setFt03(Double val) {
		this.ft03 = val;
	} // end of setFt03(Double val)

	public Double getFt04() {
		return ft04;
	} // end of getFt04()
	
	public void setFt04(Double val) {
		this.ft04 = val;
	} // end of setFt04(Double val)

	public Date getDt01() {
		return dt01;
	} // end of getDt01()
	
	public void setDt01(Date val) {
		this.dt01 = val;
	} // end of setDt01(Date val)

	public Date getDt02() {
		return dt02;
	} // end of getDt02()
	
	public void setDt02(Date val) {
		this.dt02 = val;
	} // end of setDt02(Date val)

	public Date getDt03() {
		return dt03;
	} // end of getDt03()
	
	public void setDt03(Date val) {
		this.dt03 = val;
	} // end of setDt03(Date val)

	public Date getDt04() {
		return dt04;
	} // end of getDt04()
	
	public void setDt04(Date val) {
		this.dt04 = val;
	} // end of setDt04(Date val)

	public Date getDt05() {
		return dt05;
	} // end of getDt05()
	
	public void setDt05(Date val) {
		this.dt05 = val;
	} // end of setDt05(Date val)
	
	public VT01 getVt01() {
		return vt01;
	} // end of getVt01()

	public void setVt01(VT01 val) {
		vt01 = val;
	} // end of setVt01(VT01 val)

	public VT02 getVt02() {
		return vt02;
	} // end of getVt02()

	public void setVt02(VT02 val) {
		vt02 = val;
	} // end of setVt02(VT02 val)

	public VT03 getVt03() {
		return vt03;
	} // end of getVt03()

	public void setVt03(VT03 val) {
		vt03 = val;
	} // end of setVt03(VT03 val)
	
	public VT04 getVt04() {
		return vt04;
	} // end of getVt04()
	
	public void setVt04(VT04 val) {
		vt04 = val;
	} // end of setVt04(VT04 val)

	public VT05 getVt05() {
		return vt05;
	} // end of getVt05()
	
	public void setVt05(VT05 val) {
		vt05 = val;
	} // end of setVt05(VT05 val)

	public VT06 getVt06() {
		return vt06;
	} // end of getVt06()
	
	public void setVt06(VT06 val) {
		vt06 = val;
	} // end of setVt06(VT06 val)
	
	public VT07 getVt07() {
		return vt07;
	} // end of getVt07()
	
	public void setVt07(VT07 val) {
		vt07 = val;
	} // end of setVt07(VT07 val)
	
	public VT08 getVt08() {
		return vt08;
	} // end of getVt08()
	
	public void setVt08(VT08 val) {
		vt08 = val;
	} // end of setVt08(VT08 val)

	public VT09 getVt09() {
		return vt09;
	} // end of getVt09()
	
	public void setVt09(VT09 val) {
		vt09 = val;
	} // end of setVt09(VT09 val)

	public VT10 getVt10() {
		return vt10;
	} // end of getVt10()
	
	public void setVt10(VT10 val) {
		vt10 = val;
	} // end of setVt10(VT10 val)

	public VT11 getVt11() {
		return vt11;
	} // end of getVt11()
	
	public void setVt11(VT11 val) {
		vt11 = val;
	} // end of setVt11(VT11 val)

	public VT12 getVt12() {
		return vt12;
	} // end of getVt12()
	
	public void setVt12(VT12 val) {
		vt12 = val;
	} // end of setVt12(VT12 val)
	
	public VT13 getVt13() {
		return vt13;
	} // end of getVt13()
	
	public void setVt13(VT13 val) {
		vt13 = val;
	} // end of setVt13(VT13 val)

	public VT14 getVt14() {
		return vt14;
	} // end of getVt14()
	
	public void setVt14(VT14 val) {
		vt14 = val;
	} // end of setVt14(VT14 val)

	public VT15 getVt15() {
		return vt15;
	} // end of getVt15()
	
	public void setVt15(VT15 val) {
		vt15 = val;
	} // end of setVt15(VT15 val)

	public VT16 getVt16() {
		return vt16;
	} // end of getVt16()
	
	public void setVt16(VT16 val) {
		vt16 = val;
	} // end of setVt16(VT16 val)

	/**
	* @return Returns the parent.
	*/
	public Middle getParent() {
		return parent;
	} // end of getParent()
	
	/**
	* @return Returns the qualityFileName.
	*/
	public String getQualityFileName() {
		return qualityFileName;
	} // end of getQualityFileName()
	
	
	/**
	 * Finds only fields declared in Bottom itself, not inherited ones; reading a private field
	 * works without setAccessible because the call is made from within Bottom. An unknown name is
	 * logged and yields null.
	 */
	public Object getValue(String fieldName) {
		Object value = null;
		try {
			Field field = Bottom.class.getDeclaredField(fieldName);			
			value = field.get(this);
		} catch (NoSuchFieldException ex) {
			Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
		} catch (IllegalAccessException ex) {
			Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
		}				
		return value;
	} // end of getValue()
	
	
	/**
	 * Fills the superclass's row with this record's own columns as HTML. A slot whose indexArray
	 * entry is positive writes to valueArray[entry - 1]; zero or negative leaves that cell as the
	 * superclass set it. Because indexArray holds bytes, columns above 127 cannot be addressed.
	 */
	@Override
	public String[] getValueArray(byte[] indexArray, int viewSize) {
		String fieldName;
		String[] valueArray = super.getValueArray(indexArray, viewSize);
		// A non-empty qualityFileName becomes an icon link that passes the id-derived name to
		// showQuality, with the stored name escaped into the title; null or empty gives a
		// non-breaking space.
		if (indexArray[11] > 0)
			valueArray[indexArray[11] - 1] = (qualityFileName != null && !qualityFileName.equals("")) ?
					"<a onclick=\"showQuality('" + getQualityName() + "')\">" +
					"<img border=\"0\" src=\"./images/qicon_a.gif\"" +
					" onmouseover=\"qIn(this)\" onmouseout=\"qOut(this)\"" +
					" title=\"" + escapeHtml(qualityFileName) + "\"></a>" :  "&nbsp;";
		// parent must be set whenever slot 10 is shown, since its visible name is read without a
		// null check.
		if (indexArray[10] > 0)
			valueArray[indexArray[10] - 1] = parent.getVisibleName();
		// k starts at the group's base and is incremented before use, so field i sits in slot base
		// + i; with base 20 and i = 1 the code reads indexArray[21], and a value of 3 there fills
		// valueArray[2].
		int k = VocabulName.getStringFirst();
		// Each loop runs from 1 to the group count inclusive, so indexArray needs at least base +
		// count + 1 entries for every group.
		for (int i = 1; i <= VocabulName.getStringCount(); i++) {
			k++;
			int col = indexArray[k];
			if (col > 0) {
				fieldName = VocabulName.getFieldNameST(i);
				try {
					Field field = Bottom.class.getDeclaredField(fieldName);
					// A null string is stored as null, unlike the number groups below which
					// substitute a non-breaking space.
					valueArray[col - 1] = (String)field.get(this);				
				} catch (NoSuchFieldException ex) {
					// A name from VocabulName that Bottom does not declare is logged and skipped,
					// and the loop goes on with the next field.
					Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
				} catch (IllegalAccessException ex) {
					Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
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
					Field field = Bottom.class.getDeclaredField(fieldName);
					Integer val = (Integer)field.get(this);
					// Numbers use toString, so an Integer 7 shows as "7"; null shows as a
					// non-breaking space so the HTML cell is not empty.
					valueArray[col - 1] = (val != null) ? val.toString() : "&nbsp;";
				} catch (NoSuchFieldException ex) {
					Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
				} catch (IllegalAccessException ex) {
					Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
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
					Field field = Bottom.class.getDeclaredField(fieldName);
					Double val = (Double)field.get(this);
					valueArray[col - 1] = (val != null) ? val.toString() : "&nbsp;";
				} catch (NoSuchFieldException ex) {
					Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
				} catch (IllegalAccessException ex) {
					Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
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
					Field field = Bottom.class.getDeclaredField(fieldName);
					valueArray[col - 1] = Util.getDateString((Date)field.get(this), 2);
				} catch (NoSuchFieldException ex) {
					Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
				} catch (IllegalAccessException ex) {
					Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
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
					Field field = Bottom.class.getDeclaredField(fieldName);
					// The cast needs the named field to hold a Persistent subtype, whose
					// getVisibleName supplies the cell text.
					Persistent persistent = (Persistent)field.get(this);
					// A null reference leaves whatever the superclass put in that cell.
					if (persistent != null)
						valueArray[col - 1] = persistent.getVisibleName();
				} catch (NoSuchFieldException ex) {
					Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
				} catch (IllegalAccessException ex) {
					Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
				}
			}
		}
		return valueArray;
	} // end of getValueArray()


	/**
	 * Uses the same slot layout as getValueArray but yields plain values for export: the raw
	 * quality file name, empty strings instead of non-breaking spaces, and the export date
	 * formatter.
	 */
	@Override
	public String[] getValueArrayForExport(byte[] indexArray, int viewSize) {
		String fieldName;
		String[] valueArray = super.getValueArray(indexArray, viewSize);
		if (indexArray[11] > 0)
			valueArray[indexArray[11] - 1] = (qualityFileName != null && !qualityFileName.equals("")) ?
					qualityFileName :  "";
		if (indexArray[10] > 0)
			valueArray[indexArray[10] - 1] = parent.getVisibleName();
		int k = VocabulName.getStringFirst();
		for (int i = 1; i <= VocabulName.getStringCount(); i++) {
			k++;
			int col = indexArray[k];
			if (col > 0) {
				fieldName = VocabulName.getFieldNameST(i);
				try {
					Field field = Bottom.class.getDeclaredField(fieldName);
					valueArray[col - 1] = (String)field.get(this);				
				} catch (NoSuchFieldException ex) {
					Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
				} catch (IllegalAccessException ex) {
					Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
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
					Field field = Bottom.class.getDeclaredField(fieldName);
					Integer val = (Integer)field.get(this);
					// Null numbers export as empty strings so the output carries no HTML entities.
					valueArray[col - 1] = (val != null) ? val.toString() : "";
				} catch (NoSuchFieldException ex) {
					Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
				} catch (IllegalAccessException ex) {
					Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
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
					Field field = Bottom.class.getDeclaredField(fieldName);
					Double val = (Double)field.get(this);
					valueArray[col - 1] = (val != null) ? val.toString() : "";
				} catch (NoSuchFieldException ex) {
					Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
				} catch (IllegalAccessException ex) {
					Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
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
					Field field = Bottom.class.getDeclaredField(fieldName);
					valueArray[col - 1] = Util.getDateStringForExport((Date)field.get(this), 2);
				} catch (NoSuchFieldException ex) {
					Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
				} catch (IllegalAccessException ex) {
					Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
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
					Field field = Bottom.class.getDeclaredField(fieldName);
					Persistent persistent = (Persistent)field.get(this);
					if (persistent != null)
						valueArray[col - 1] = persistent.getVisibleName();
				} catch (NoSuchFieldException ex) {
					Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
				} catch (IllegalAccessException ex) {
					Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
				}
			}
		}
		return valueArray;
	} // end of getValueArrayForExport()

		
	/**
	 * Clears, but never sets, an entry of batchBools for each attribute where this record and
	 * otherBottom differ, using the same base + i slots as the value arrays. Only attributes the
	 * MetadataManager reports as Bottom fields are compared. Since nothing here sets a flag to
	 * true, a flag stays true only if it started true and every comparison made against it agreed.
	 */
	public void compareWith(Bottom otherBottom, MetadataManager mdm, boolean[] batchBools, Long[] vtIds) {
		try {
			for (int i = 1; i <= VocabulName.getStringCount(); i++) {
				String fieldName = VocabulName.getFieldNameST(i);
				if (mdm.hasBottomField(fieldName)) {
					Field field = Bottom.class.getDeclaredField(fieldName);
					String firstS = (String)field.get(this);
					String secondS = (String)field.get(otherBottom);
					// Two nulls count as equal; null against a value, or two unequal values, clear
					// the flag, so "A" against null clears it while null against null keeps it.
					if (firstS == null) {
						if (secondS != null)
							batchBools[VocabulName.getStringFirst() + i] = false;
					} else
						if (!firstS.equals(secondS))
							batchBools[VocabulName.getStringFirst() + i] = false;					
				}
			}
			for (int i = 1; i <= VocabulName.getIntegerCount(); i++) {
				String fieldName = VocabulName.getFieldNameIT(i);
				if (mdm.hasBottomField(fieldName)) {
					Field field = Bottom.class.getDeclaredField(fieldName);
					Integer firstS = (Integer)field.get(this);
					Integer secondS = (Integer)field.get(otherBottom);
					if (firstS == null) {
						if (secondS != null)
							batchBools[VocabulName.getIntegerFirst() + i] = false;
					} else
						if (!firstS.equals(secondS))
							batchBools[VocabulName.getIntegerFirst() + i] = false;					
				}
			}
			for (int i = 1; i <= VocabulName.getFloatCount(); i++) {
				String fieldName = VocabulName.getFieldNameFT(i);
				if (mdm.hasBottomField(fieldName)) {
					Field field = Bottom.class.getDeclaredField(fieldName);
					Double firstS = (Double)field.get(this);
					Double secondS = (Double)field.get(otherBottom);
					if (firstS == null) {
						if (secondS != null)
							batchBools[VocabulName.getFloatFirst() + i] = false;
					} else
						if (!firstS.equals(secondS))
							batchBools[VocabulName.getFloatFirst() + i] = false;					
				}
			}
			for (int i = 1; i <= VocabulName.getDateCount(); i++) {
				String fieldName = VocabulName.getFieldNameDT(i);
				if (mdm.hasBottomField(fieldName)) {
					Field field = Bottom.class.getDeclaredField(fieldName);
					Date firstS = (Date)field.get(this);
					Date secondS = (Date)field.get(otherBottom);
					if (firstS == null) {
						if (secondS != null)
							batchBools[VocabulName.getDateFirst() + i] = false;
					} else
					  if (!firstS.equals(secondS))
					  	batchBools[VocabulName.getDateFirst() + i] = false;					
				}
			}
			for (int i = 1; i <= VocabulName.getVocabularyCount(); i++) {
				String fieldName = VocabulName.getFieldNameVT(i);
				if (mdm.hasBottomField(fieldName)) {
					Field field = Bottom.class.getDeclaredField(fieldName);
					// Vocabulary slots compare otherBottom's referenced id with vtIds[i] rather
					// than with this record's field, so vtIds must be indexed from 1 to
					// getVocabularyCount() and hold the ids to match; a null reference counts as a
					// null id.
					Long vtId = null;
					Persistent tmpObj = (Persistent)field.get(otherBottom);
					if (tmpObj != null)
						vtId = tmpObj.getId();
					if (vtId == null) {
						if (vtIds[i] != null)
							batchBools[VocabulName.getVocabularyFirst() + i] = false;
					} else 
					  if (!vtId.equals(vtIds[i]))
					  	batchBools[VocabulName.getVocabularyFirst() + i] = false;					
				}
			}
		} catch (NoSuchFieldException ex) {
			// One try spans all five loops, so a single missing or inaccessible field stops every
			// comparison after it and leaves the remaining flags as they were.
			Util.writeLog("---NoSuchFieldEx=", ex.getMessage(), "");
		} catch (IllegalAccessException ex) {
			Util.writeLog("---IllegalAccessEx=", ex.getMessage(), "");
		}	
	} // end of compareWith()


	public void setParent(Middle smp) {
		parent = smp;
	} // end of setParent(Middle smp)
	
	public void setQualityFileName(String fileName) {
		qualityFileName = fileName;
	} // end of setQualityFileName(String fileName)

	/**
	 * Replaces the five HTML-special characters with entities so a file name cannot end the title
	 * attribute early; for example a"b becomes a&quot;b. text must be non-null, which
	 * getValueArray ensures by checking qualityFileName first.
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	} // end of escapeHtml(String text)
		
} // end of class Bottom
