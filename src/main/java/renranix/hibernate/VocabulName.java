/*
 * Maps 1-based numbers to readable table titles and field labels, and builds column, accessor and
 * class names from a prefix plus a number padded to two digits. Class objects for those generated
 * names are loaded by reflection from package renranix.hibernate. getRowNumber and getNameType go
 * the other way: they parse a column key such as "vt05" back into a row slot or a type code. The
 * first and count constants tie both directions together, so getFieldNameVT(5) gives "vt05", which
 * parses back to slot 25. All state is static final and only read.
 */
package renranix.hibernate;

import java.text.DecimalFormat;
import java.text.NumberFormat;

// Provides tables' names with singular and plural forms together with column names.

public final class VocabulName
{
	// Auxiliary tables' names.
	private static final int identificyCount = 1;
	/**
	 * Rows are indexed from 1, and row 0 is empty, so index 0 in the getters throws
	 * ArrayIndexOutOfBoundsException. Column 0 holds the table title and column 1 the field label.
	 */
	private static final String[][] identificyName =
	{
		{},
		{"Sample type", "Type"},
	};
	/**
	 * Returned by getDependencyCount as the number of rows counted from 1.
	 */
	private static final int dependencyCount = 1;
	/**
	 * Each row holds a title, a server label, a client label, and two simple class names that
	 * getServerClass and getClientClass resolve inside renranix.hibernate. Row 0 is empty, so
	 * numbering starts at 1.
	 */
	private static final String[][] dependencyName =
	{
		{},
		{"Sample type and subtype", "Type", "Subtype", "IVT01", "VT16"},
		{"Name of table", "Servername", "Clientname", "ServerClass", "ClientClass"},
	};
	// Constants for tables' names.
	private static final int vocabularyFirst = 20;
	/**
	 * Keys vt01 to vt16 map to slots 21 to 36. This count matches the sixteen non-empty rows of
	 * vocabularyName, which keeps getTableName in bounds.
	 */
	private static final int vocabularyCount = 16;
	/**
	 * Keys st01 to st03 map to slots 41 to 43.
	 */
	private static final int stringFirst = 40;
	private static final int stringCount = 3;
	private static final int integerFirst = 50;
	/**
	 * With a count of 0, getRowNumber and getNameType accept no "it" key.
	 */
	private static final int integerCount = 0;
	private static final int floatFirst = 60;
	private static final int floatCount = 4;
	private static final int dateFirst = 70;
	private static final int dateCount = 5;
	/**
	 * 76 covers slots 0 to 75, and the largest is dt05, which is 70 plus 5.
	 */
	private static final int totalCount = 76;
	// Main tables names.
	private static final String[][] mainName =
	{
		{"Persons", "Person", "Person."},
		{"Samples", "Sample", "Sample."},
		{"Aliquots", "Aliquot", "Aliquot."},
	};
	// Vocabulary tables names.
	private static final String[][] vocabularyName =
	{
		{},
		{"Aliquot concentration units", "Concentration unit"},
		{"Aliquot fitnesses", "Fitness"},
		{"Aliquot locations", "Location"},
		{"Aliquot volume units", "Volume unit"},
		{"Person disease stata", "Disease status"},
		{"Person ethnicity", "Ethnicity"},
		{"Planned users", "User"},
		{"Person sources", "Source"},
		{"Processing options", "Option"},
		{"Processing protocols", "Protocol"},
		{"Reception stata", "Reception status"},
		{"Sample locations", "Location"},
		{"Storage conditions", "Condition"},
		{"Transport conditions", "Condition"},
		{"Person genders", "Gender"},
		{"Sample subtypes", "Subtype"},
	};

	public static int getIdentificyCount()
	{
		return identificyCount;
	}

	public static String getIdentificyName(int num)
	{
		// num must lie between 1 and getIdentificyCount().
		return identificyName[num][0];
	}

	public static String getIdentificyFieldName(int num)
	{
		return identificyName[num][1];
	}

	public static String getFieldNameIVT(int num)
	{
		// The pattern makes "ivt" a literal prefix and pads the number to at least two digits: 1
		// gives "ivt01", and 100 gives "ivt100". Digits come from the default locale's format
		// symbols.
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("ivt00");
		return snf.format(num);
	}

	public static String getIdentificyClassName(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("IVT00");
		// For example, 1 gives "renranix.hibernate.IVT01".
		return "renranix.hibernate." + snf.format(num);
	}

	public static Class getIdentificyClass(int num) throws ClassNotFoundException
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("IVT00");
		// Throws ClassNotFoundException when no class of that generated name is loadable.
		return Class.forName("renranix.hibernate." + snf.format(num));
	}

	public static String getSetMethodNameIVT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		// For example, 3 gives "setIvt03".
		snf.applyPattern("setIvt00");
		return snf.format(num);
	}

	public static String getGetMethodNameIVT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("getIvt00");
		return snf.format(num);
	}

	public static int getDependencyCount()
	{
		return dependencyCount;
	}

	public static String getDependencyName(int num)
	{
		return dependencyName[num][0];
	}

	public static String getDependencyClassName(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("DVT00");
		// Same scheme with prefix DVT, so 1 gives "renranix.hibernate.DVT01".
		return "renranix.hibernate." + snf.format(num);
	}

	public static Class getDependencyClass(int num) throws ClassNotFoundException
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("DVT00");
		return Class.forName("renranix.hibernate." + snf.format(num));
	}

	public static String getServerName(int num)
	{
		return dependencyName[num][1];
	}

	public static String getClientName(int num)
	{
		return dependencyName[num][2];
	}

	public static Class getServerClass(int num) throws ClassNotFoundException
	{
		// Column 3 holds a simple class name that is prefixed with the package; row 1 loads
		// renranix.hibernate.IVT01.
		return Class.forName("renranix.hibernate." + dependencyName[num][3]);
	}

	public static Class getClientClass(int num) throws ClassNotFoundException
	{
		return Class.forName("renranix.hibernate." + dependencyName[num][4]);
	}

	public static int getTotalCount()
	{
		return totalCount;
	}

	public static int getVocabularyCount()
	{
		return vocabularyCount;
	}

	public static int getVocabularyFirst()
	{
		return vocabularyFirst;
	}

	public static int getStringCount()
	{
		return stringCount;
	}

	public static int getStringFirst()
	{
		return stringFirst;
	}

	public static int getIntegerCount()
	{
		return integerCount;
	}

	public static int getIntegerFirst()
	{
		return integerFirst;
	}

	public static int getFloatCount()
	{
		return floatCount;
	}

	public static int getFloatFirst()
	{
		return floatFirst;
	}

	public static int getDateCount()
	{
		return dateCount;
	}

	public static int getDateFirst()
	{
		return dateFirst;
	}

	public static String getTableName(int num)
	{
		// Valid num runs from 1 to 16; for example, 5 gives "Person disease stata".
		return vocabularyName[num][0];
	}

	public static String getVocabularyFieldName(int num)
	{
		return vocabularyName[num][1];
	}

	public static String getFieldNameVT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		// For example, 5 gives "vt05", which getRowNumber maps to slot 25.
		snf.applyPattern("vt00");
		return snf.format(num);
	}
	
	public static String getClassNameVT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("VT00");
		return "renranix.hibernate." + snf.format(num);
	}
	
	public static String getSetMethodNameVT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("setVt00");
		return snf.format(num);
	}
	
	public static String getGetMethodNameVT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("getVt00");
		return snf.format(num);
	}

	public static String getFieldNameST(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		// For example, 2 gives "st02", which maps to slot 42.
		snf.applyPattern("st00");
		return snf.format(num);
	}

	public static String getSetMethodNameST(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("setSt00");
		return snf.format(num);
	}

	public static String getGetMethodNameST(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("getSt00");
		return snf.format(num);
	}

	public static String getFieldNameIT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		// Because integerCount is 0, getRowNumber and getNameType turn down every name built here.
		snf.applyPattern("it00");
		return snf.format(num);
	}

	public static String getSetMethodNameIT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("setIt00");
		return snf.format(num);
	}

	public static String getGetMethodNameIT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("getIt00");
		return snf.format(num);
	}

	public static String getFieldNameFT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("ft00");
		// For example, 4 gives "ft04", which maps to slot 64.
		return snf.format(num);
	}

	public static String getSetMethodNameFT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("setFt00");
		return snf.format(num);
	}

	public static String getGetMethodNameFT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("getFt00");
		return snf.format(num);
	}

	public static String getFieldNameDT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("dt00");
		// For example, 5 gives "dt05", which maps to slot 75.
		return snf.format(num);
	}

	public static String getSetMethodNameDT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("setDt00");
		return snf.format(num);
	}

	public static String getGetMethodNameDT(int num)
	{
		DecimalFormat snf = (DecimalFormat)NumberFormat.getNumberInstance();
		snf.applyPattern("getDt00");
		return snf.format(num);
	}

	public static String getTopPlural()
	{
		// Unlike the other tables, row 0 of mainName holds data; its columns are plural, singular,
		// and a prefix ending in a dot.
		return mainName[0][0];
	}

	public static String getTopSingular()
	{
		return mainName[0][1];
	}

	public static String getTopPrefix()
	{
		return mainName[0][2];
	}

	public static String getMiddlePlural()
	{
		return mainName[1][0];
	}

	public static String getMiddleSingular()
	{
		return mainName[1][1];
	}

	public static String getMiddlePrefix()
	{
		return mainName[1][2];
	}

	public static String getBottomPlural()
	{
		return mainName[2][0];
	}

	public static String getBottomSingular()
	{
		return mainName[2][1];
	}

	public static String getBottomPrefix()
	{
		return mainName[2][2];
	}

	public static int getRowNumber(String key)
	{
		// Stays 0 when the prefix is unknown, the digits are unreadable, or the number is out of
		// range.
		int res = 0;
		// The charAt tests sit outside any try, so a key shorter than the characters tested
		// (empty, or "v") throws StringIndexOutOfBoundsException to the caller, and null throws
		// NullPointerException.
		if((key.charAt(0)=='i') && (key.charAt(1)=='v') && (key.charAt(2)=='t'))
		{//ivt
			try
			{
				// Only the two characters after the prefix are read, so "ivt01x" still gives 1. A
				// key too short for the substring throws, the exception is caught, and the result
				// stays 0.
				int x = Integer.parseInt(key.substring(3, 5));
				if((x>0) && (x<=getIdentificyCount()))
				{
					// The offset 11 is a literal rather than a first constant, so ivt01 gives slot
					// 12.
					res = 11 + x;
				}
			}
			catch (Exception notUsed)
			{
			}
		}
		else
		if((key.charAt(0)=='v') && (key.charAt(1)=='t'))
		{//vt
			try
			{
				// "vt05" gives 5, then 20 plus 5 makes 25; "vt00" and "vt17" fail the range test
				// and give 0.
				int x = Integer.parseInt(key.substring(2, 4));
				if((x>0) && (x<=getVocabularyCount()))
				{
					res = getVocabularyFirst() + x;
				}
			}
			catch (Exception notUsed)
			{
			}
		}
		else
		if((key.charAt(0)=='s') && (key.charAt(1)=='t'))
		{//st
			try
			{
				int x = Integer.parseInt(key.substring(2, 4));
				if((x>0) && (x<=getStringCount()))
				{
					res = getStringFirst() + x;
				}
			}
			catch (Exception notUsed)
			{
			}
		}
		// This test is not joined by else, but a key starting "ivt" has 'v' at index 1, so it
		// cannot also match here.
		if((key.charAt(0)=='i') && (key.charAt(1)=='t'))
		{//it
			try
			{
				int x = Integer.parseInt(key.substring(2, 4));
				// No x passes while integerCount is 0.
				if((x>0) && (x<=getIntegerCount()))
				{
					res = getIntegerFirst() + x;
				}
			}
			catch (Exception notUsed)
			{
			}
		}
		if((key.charAt(0)=='f') && (key.charAt(1)=='t'))
		{//ft
			try
			{
				int x = Integer.parseInt(key.substring(2, 4));
				if((x>0) && (x<=getFloatCount()))
				{
					// "ft04" gives 60 plus 4, which is 64.
					res = getFloatFirst() + x;
				}
			}
			catch (Exception notUsed)
			{
			}
		}
		if((key.charAt(0)=='d') && (key.charAt(1)=='t'))
		{//dt
			try
			{
				int x = Integer.parseInt(key.substring(2, 4));
				if((x>0) && (x<=getDateCount()))
				{
					// "dt05" gives 70 plus 5, which is 75; "dt06" is out of range and gives 0.
					res = getDateFirst() + x;
				}
			}
			catch (Exception notUsed)
			{
			}
		}
		return res;
	}

	// Returns a type code for the column key: 0 unknown, 1 string, 2 integer, 3 float, 4 reference, 6 date.
	public static int getNameType(String key)
	{
		// Uses the same prefix parsing, range tests and exceptions as getRowNumber, but every
		// branch is joined by else, so only one runs. Codes come from TypeName constants.
		int res = 0;
		if((key.charAt(0)=='i') && (key.charAt(1)=='v') && (key.charAt(2)=='t'))
		{//ivt
			try
			{
				int x = Integer.parseInt(key.substring(3, 5));
				if((x>0) && (x<=getIdentificyCount()))
				{
					// Identification keys and vocabulary keys are both typed as TABLE.
					res = TypeName.TABLE;
				}
			}
			catch (Exception notUsed)
			{
			}
		}
		else
		if((key.charAt(0)=='v') && (key.charAt(1)=='t'))
		{//vt
			try
			{
				int x = Integer.parseInt(key.substring(2, 4));
				if((x>0) && (x<=getVocabularyCount()))
				{
					res = TypeName.TABLE;
				}
			}
			catch (Exception notUsed)
			{
			}
		}
		else
		if((key.charAt(0)=='s') && (key.charAt(1)=='t'))
		{//st
			try
			{
				int x = Integer.parseInt(key.substring(2, 4));
				if((x>0) && (x<=getStringCount()))
				{
					res = TypeName.STRING;
				}
			}
			catch (Exception notUsed)
			{
			}
		}
		else
		if((key.charAt(0)=='i') && (key.charAt(1)=='t'))
		{//it
			try
			{
				int x = Integer.parseInt(key.substring(2, 4));
				if((x>0) && (x<=getIntegerCount()))
				{
					// Cannot be reached while integerCount is 0.
					res = TypeName.NUMBER;
				}
			}
			catch (Exception notUsed)
			{
			}
		}
		else
		if((key.charAt(0)=='f') && (key.charAt(1)=='t'))
		{//ft
			try
			{
				int x = Integer.parseInt(key.substring(2, 4));
				if((x>0) && (x<=getFloatCount()))
				{
					res = TypeName.FLOAT;
				}
			}
			catch (Exception notUsed)
			{
			}
		}
		else
		if((key.charAt(0)=='d') && (key.charAt(1)=='t'))
		{//dt
			try
			{
				int x = Integer.parseInt(key.substring(2, 4));
				if((x>0) && (x<=getDateCount()))
				{
					res = TypeName.DATETIME;
				}
			}
			catch (Exception notUsed)
			{
			}
		}
		// 0 when no branch accepted the key.
		return res;
	}
}
