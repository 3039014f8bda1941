/*
 * Keeps, for the three record levels person (0), sample (1) and aliquot (2), a map from each
 * field's visible name to a TempMetaData wrapper, and answers name, flag and column lookups from
 * those maps. The build methods fill a map and number its visible fields. Every other instance
 * method reads the maps, so the build call for a level must come first or that level's lookups
 * throw NullPointerException. Columns are kept twice: the requested view column number, which may
 * have gaps, and a packed actual column number from 1 to the level's view size, which the key and
 * index arrays use. setSettings reads new view columns from request parameters, renumbers them and
 * repacks the actual columns.
 */
package renranix.com;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import renranix.hibernate.MetaData;
import renranix.hibernate.TempMetaData;
import renranix.hibernate.VocabulName;

import org.hibernate.HibernateException;

/**
 * Implements Comparator so that an instance can sort lists in orderMetaData; compare casts both
 * arguments, so any list sorted with it must hold only TempMetaData.
 */
public final class MetadataManager implements Comparator {
  /**
   * Each map is null until its build method runs. Keys are visible names, so a later entry with
   * the same name replaces an earlier one.
   */
  private HashMap aliquotData = null;
  private HashMap sampleData = null;
  private HashMap personData = null;
  /**
   * Number of fields with a positive view column after the last build or normalize of each level;
   * it sets the length of that level's key array.
   */
  private int aliquotViewSize = 0;
  private int sampleViewSize = 0;
  private int personViewSize = 0;

  /**
   * Leaves all three maps null; jbInit has an empty body, and any exception from it would only be
   * printed.
   */
  public MetadataManager() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Replaces the aliquot map with one level-2 TempMetaData per MetaData in the list, sets each
   * one's vocabulary row, then packs the view columns. Example: view columns 3, 0, 5 and 3 give
   * viewSize 5. Passes 1 and 2 match nothing, pass 3 numbers both 3s as 1 and 2 in map iteration
   * order, pass 5 gives 3, and aliquotViewSize ends at 3.
   */
  public void buildAliquotData(List aliquotMD) {
    String key;
    int n,m,viewSize = 0,destin;
    byte target;
    TempMetaData meta;
    Iterator iter,miter;
    // The list size is only a capacity hint; an empty list gives an empty map and a view size of
    // 0.
    aliquotData = new HashMap(aliquotMD.size());
    iter = aliquotMD.iterator();
    while( iter.hasNext() ) {
      final MetaData metadata = (MetaData)iter.next();
      key = metadata.getVisibleName();
      meta = new TempMetaData( 2,metadata );
      aliquotData.put(key,meta);
      // A row number of 0 means the name is not in the vocabulary. The fallback below then picks a
      // fixed row, for example "comment" gives 1. A key outside that list stays at row 0.
      m = VocabulName.getRowNumber(key);
      // fallback row numbers for the built-in properties
      if( m == 0 )
        m = !key.equals( "visibleName" ) ? (!key.equals( "comment" ) ? (!key.equals( "creator" ) ? (!key.equals( "createDate" ) ? (!key.equals( "modifier" ) ? (!key.equals( "modifDate" ) ? (!key.equals( "dataFiles" ) ? (!key.equals( "sample" ) ? (!key.equals( "qualityFileName" ) ? 0 : 11) : 10) : 7) : 5) : 4) : 3) : 2) : 1) : 0;
      meta.setValueRowNumber( m );
      // The largest requested view column sets how many packing passes run below.
      n = metadata.getViewColumnNumber();
      if( n > viewSize )
        viewSize = n;
    }
    // One pass per requested column number keeps the packed order the same as the requested order
    // while closing gaps. Fields with a view column of 0 or less are never matched and get no
    // actual column here.
    target = 0;
    for( destin = 1; destin <= viewSize; destin ++ ) {
      miter = aliquotData.values().iterator();
      while( miter.hasNext() ) {
        meta = (TempMetaData)miter.next();
        if( meta.getViewColumnNumber() == destin )
          meta.setActualColumnNumber( ++ target );
      }
    }
    aliquotViewSize = target;
  }

  /**
   * Does what buildAliquotData does, for the sample map at level 1; its fallback list differs only
   * in its last built-in name.
   */
  public void buildSampleData(List sampleMD) {
    String key;
    int n,m,viewSize = 0,destin;
    byte target;
    TempMetaData meta;
    Iterator iter,miter;
    sampleData = new HashMap(sampleMD.size());
    iter = sampleMD.iterator();
    while( iter.hasNext() ) {
      final MetaData metadata = (MetaData)iter.next();
      meta = new TempMetaData( 1,metadata );
      key = metadata.getVisibleName();
      sampleData.put(key,meta);
      m = VocabulName.getRowNumber(key);
      // fallback row numbers for the built-in properties
      if( m == 0 )
        m = !key.equals( "visibleName" ) ? (!key.equals( "comment" ) ? (!key.equals( "creator" ) ? (!key.equals( "createDate" ) ? (!key.equals( "modifier" ) ? (!key.equals( "modifDate" ) ? (!key.equals( "dataFiles" ) ? (!key.equals( "person" ) ? 0 : 10) : 7) : 5) : 4) : 3) : 2) : 1) : 0;
      meta.setValueRowNumber( m );
      n = metadata.getViewColumnNumber();
      if( n > viewSize )
        viewSize = n;
    }
    target = 0;
    for( destin = 1; destin <= viewSize; destin ++ ) {
      miter = sampleData.values().iterator();
      while( miter.hasNext() ) {
        meta = (TempMetaData)miter.next();
        if( meta.getViewColumnNumber() == destin )
          meta.setActualColumnNumber( ++ target );
      }
    }
    sampleViewSize = target;
  }

  /**
   * Does what buildAliquotData does, for the person map at level 0, with its own last built-in
   * fallback name.
   */
  public void buildPersonData(List personMD) {
    String key;
    int n,m,viewSize = 0,destin;
    byte target;
    TempMetaData meta;
    Iterator iter,miter;
    personData = new HashMap(personMD.size());
    iter = personMD.iterator();
    while( iter.hasNext() ) {
      final MetaData metadata = (MetaData)iter.next();
      meta = new TempMetaData( 0,metadata );
      key = metadata.getVisibleName();
      personData.put(key,meta);
      m = VocabulName.getRowNumber(key);
      // fallback row numbers for the built-in properties
      if( m == 0 )
        m = !key.equals( "visibleName" ) ? (!key.equals( "comment" ) ? (!key.equals( "creator" ) ? (!key.equals( "createDate" ) ? (!key.equals( "modifier" ) ? (!key.equals( "modifDate" ) ? (!key.equals( "dataFiles" ) ? (!key.equals( "relations1" ) ? 0 : 11) : 7) : 5) : 4) : 3) : 2) : 1) : 0;
      meta.setValueRowNumber( m );
      n = metadata.getViewColumnNumber();
      if( n > viewSize )
        viewSize = n;
    }
    target = 0;
    for( destin = 1; destin <= viewSize; destin ++ ) {
      miter = personData.values().iterator();
      while( miter.hasNext() ) {
        meta = (TempMetaData)miter.next();
        if( meta.getViewColumnNumber() == destin )
          meta.setActualColumnNumber( ++ target );
      }
    }
    personViewSize = target;
  }

  /**
   * Picks the map by level: 0 person, 1 sample, 2 aliquot. Any other level leaves metadata null,
   * so the key itself is returned, just as for an unknown key.
   */
  public String getLongName(int type,String key) {
    TempMetaData metadata = null;
    switch( type ) {
      case 0 : metadata = (TempMetaData)personData.get(key);
      break;
      case 1 : metadata = (TempMetaData)sampleData.get(key);
      break;
      case 2 : metadata = (TempMetaData)aliquotData.get(key);
    }
    return metadata!=null?metadata.getLongName():key;
  }

  /**
   * This getter and the other single-level name getters below fall back to the key when the field
   * is unknown, so callers always get a label.
   */
  public String getAliquotLongName( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)aliquotData.get(propertyKey);
    return metadata!=null?metadata.getLongName():propertyKey;
  }
  public String getSampleLongName( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)sampleData.get(propertyKey);
    return metadata!=null?metadata.getLongName():propertyKey;
  }
  public String getPersonLongName( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)personData.get(propertyKey);
    return metadata!=null?metadata.getLongName():propertyKey;
  }

  /**
   * sort must be "person", "sample" or "aliquot"; any other string gives an empty string, and a
   * null sort throws NullPointerException.
   */
  public String getPropertyLongName( String sort, String propertyKey ) {
    return sort.equals("person") ? getPersonLongName(propertyKey) : ( sort.equals("sample") ? getSampleLongName(propertyKey) : ( sort.equals("aliquot") ? getAliquotLongName(propertyKey) : "") );
  }

  public String getAliquotShortName( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)aliquotData.get(propertyKey);
    return metadata!=null?metadata.getShortName():propertyKey;
  }

  public String getSampleShortName( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)sampleData.get(propertyKey);
    return metadata!=null?metadata.getShortName():propertyKey;
  }
  public String getPersonShortName( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)personData.get(propertyKey);
    return metadata!=null?metadata.getShortName():propertyKey;
  }

  /**
   * The bottom, middle and top getters return upload names from the aliquot, sample and person
   * maps respectively, again falling back to the key.
   */
  public String getBottomName( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)aliquotData.get(propertyKey);
    return metadata!=null?metadata.getUploadName():propertyKey;
  }

  public String getMiddleName( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)sampleData.get(propertyKey);
    return metadata!=null?metadata.getUploadName():propertyKey;
  }

  public String getTopName( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)personData.get(propertyKey);
    return metadata!=null?metadata.getUploadName():propertyKey;
  }

  public String getPropertyShortName( String sort, String propertyKey ) {
    return sort.equals("person") ? getPersonShortName(propertyKey) : ( sort.equals("sample") ? getSampleShortName(propertyKey) : ( sort.equals("aliquot") ? getAliquotShortName(propertyKey) : "") );
  }

  /**
   * An unknown key counts as not shown in reports; the sortable getters below likewise answer
   * false for it.
   */
  public boolean getAliquotCanShowInReport(String propertyKey) {
    TempMetaData metadata = (TempMetaData)aliquotData.get(propertyKey);
    return metadata!=null?metadata.canShowInReport():false;
  }

  public boolean getSampleCanShowInReport(String propertyKey) {
    TempMetaData metadata = (TempMetaData)sampleData.get(propertyKey);
    return metadata!=null?metadata.canShowInReport():false;
  }

  public boolean getPersonCanShowInReport(String propertyKey) {
    TempMetaData metadata = (TempMetaData)personData.get(propertyKey);
    return metadata!=null?metadata.canShowInReport():false;
  }

  public boolean getAliquotSortable( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)aliquotData.get(propertyKey);
    return metadata!=null?metadata.isSortable():false;
  }

  public boolean getSampleSortable(String propertyKey) {
    TempMetaData metadata = (TempMetaData)sampleData.get(propertyKey);
    return metadata!=null?metadata.isSortable():false;
  }

  public boolean getPersonSortable(String propertyKey) {
    TempMetaData metadata = (TempMetaData)personData.get(propertyKey);
    return metadata!=null?metadata.isSortable():false;
  }

  public boolean getPropertySortable( String sort, String propertyKey ) {
    return sort.equals("person")?getPersonSortable(propertyKey):( sort.equals("sample") ? getSampleSortable(propertyKey) : ( sort.equals("aliquot") ? getAliquotSortable(propertyKey) : false) );
  }

  /**
   * Returns the packed actual column, not the requested view column; 0 means the field is unknown
   * or not shown.
   */
  public int getAliquotViewColumnNumber( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)aliquotData.get(propertyKey);
    return metadata!=null?metadata.getActualColumnNumber():0;
  }

  public int getSampleViewColumnNumber( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)sampleData.get(propertyKey);
    return metadata!=null?metadata.getActualColumnNumber():0;
  }

  public int getPersonViewColumnNumber( String propertyKey ) {
    TempMetaData metadata = (TempMetaData)personData.get(propertyKey);
    return metadata!=null?metadata.getActualColumnNumber():0;
  }

  /**
   * An unrecognised sort string gives 0, the same answer as a hidden field.
   */
  public int getPropertyViewColumnNumber( String sort, String propertyKey ) {
    return sort.equals("person")?getPersonViewColumnNumber(propertyKey):( sort.equals("sample")?getSampleViewColumnNumber(propertyKey):( sort.equals("aliquot") ? getAliquotViewColumnNumber(propertyKey) : 0) );
  }

  /**
   * Puts each shown field's visible name at its actual column minus one. Packing makes actual
   * columns run from 1 to aliquotViewSize, so after a build or normalize each slot gets exactly
   * one name.
   */
  public String[]  getAliquotKeyArray() {
    Iterator iter;TempMetaData metadata;
    String[] keyArray = new String[aliquotViewSize];
    iter = aliquotData.values().iterator();
    while( iter.hasNext() ) {
      metadata = (TempMetaData)iter.next();
      if( metadata.getActualColumnNumber() > 0 )
        keyArray[metadata.getActualColumnNumber()-1]=metadata.getVisibleName();
    }
    return keyArray;
  }

  /**
   * Maps a vocabulary row to its packed column: the array is as long as the vocabulary total, is
   * indexed by value row number, and holds 0 where no shown field uses that row. Shown fields
   * whose row fell back to 0 all write slot 0, and the last one in map iteration order is kept.
   */
  public byte[] getAliquotIndexArray() {
    Iterator iter;TempMetaData metadata;
    byte[] indexArray = new byte[VocabulName.getTotalCount()];
    iter = aliquotData.values().iterator();
    while( iter.hasNext() ) {
      metadata = (TempMetaData)iter.next();
      if( metadata.getActualColumnNumber() > 0 )
        indexArray[metadata.getValueRowNumber()] = metadata.getActualColumnNumber();
    }
    return indexArray;
  }

  /**
   * Same layout as getAliquotKeyArray, over the sample map and sampleViewSize.
   */
  public String[]  getSampleKeyArray() {
    Iterator iter;TempMetaData metadata;
    String[] keyArray = new String[sampleViewSize];
    iter = sampleData.values().iterator();
    while( iter.hasNext() ) {
      metadata = (TempMetaData)iter.next();
      if( metadata.getActualColumnNumber() > 0 )
        keyArray[metadata.getActualColumnNumber()-1]=metadata.getVisibleName();
    }
    return keyArray;
  }

  /**
   * Same layout as getAliquotIndexArray, over the sample map.
   */
  public byte[] getSampleIndexArray() {
    Iterator iter;TempMetaData metadata;
    byte[] indexArray = new byte[VocabulName.getTotalCount()];
    iter = sampleData.values().iterator();
    while( iter.hasNext() ) {
      metadata = (TempMetaData)iter.next();
      if( metadata.getActualColumnNumber() > 0 )
        indexArray[metadata.getValueRowNumber()] = metadata.getActualColumnNumber();
    }
    return indexArray;
  }

  /**
   * Same layout as getAliquotKeyArray, over the person map and personViewSize.
   */
  public String[]  getPersonKeyArray() {
    Iterator iter;TempMetaData metadata;
    String[] keyArray = new String[personViewSize];
    iter = personData.values().iterator();
    while( iter.hasNext() ) {
      metadata = (TempMetaData)iter.next();
      if( metadata.getActualColumnNumber() > 0 )
        keyArray[metadata.getActualColumnNumber()-1]=metadata.getVisibleName();
    }
    return keyArray;
  }

  /**
   * Same layout as getAliquotIndexArray, over the person map.
   */
  public byte[] getPersonIndexArray() {
    Iterator iter;TempMetaData metadata;
    byte[] indexArray = new byte[VocabulName.getTotalCount()];
    iter = personData.values().iterator();
    while( iter.hasNext() ) {
      metadata = (TempMetaData)iter.next();
      if( metadata.getActualColumnNumber() > 0 )
        indexArray[metadata.getValueRowNumber()] = metadata.getActualColumnNumber();
    }
    return indexArray;
  }

  /**
   * Uses the level numbering of getLongName; an unknown level answers false.
   */
  public boolean hasField(int type,String key) {
    switch( type ) {
      case 0 : return personData.containsKey(key);
      case 1 : return sampleData.containsKey(key);
      case 2 : return aliquotData.containsKey(key);
    }
    return false;
  }

  /**
   * Bottom, middle and top mean aliquot, sample and person throughout this class.
   */
  public boolean hasBottomField(String key) {
    return aliquotData.containsKey(key);
  }

  public boolean hasMiddleField(String key) {
    return sampleData.containsKey(key);
  }

  public boolean hasTopField(String key) {
    return personData.containsKey(key);
  }

  public TempMetaData getAliquotMetaData( String key ) {
    return (TempMetaData)aliquotData.get(key);
  }

  public TempMetaData getSampleMetaData( String key ) {
    return (TempMetaData)sampleData.get(key);
  }

  public TempMetaData getPersonMetaData( String key ) {
    return (TempMetaData)personData.get(key);
  }

  /**
   * HashMap.values() is a view backed by the map, so these collections reflect later changes to
   * the map, and the objects in them are the stored entries.
   */
  public Collection getAliquotMetaData() {
    return aliquotData.values();
  }

  public Collection getSampleMetaData() {
    return sampleData.values();
  }

  public Collection getPersonMetaData() {
    return personData.values();
  }

  /**
   * Copies the values into a new list before sorting, so the map itself is not reordered; the
   * TempMetaData objects are shared, not copied.
   */
  public List createOrderMetaData( Collection values ) {
    ArrayList dataList = new ArrayList(values);
    orderMetaData(dataList);
    return dataList;
  }

  // visible columns first, in column order; the rest by short name
  public int compare(Object obj1,Object obj2) {  // TempMetaData
    // Example: view columns 2, 0 and 1 sort as 1, 2, 0. Two fields that both have 0, or that have
    // the same column, sort by short name.
    TempMetaData data1 = (TempMetaData)obj1,data2 = (TempMetaData)obj2;
    if( data1.getViewColumnNumber() == data2.getViewColumnNumber() || Math.max(data1.getViewColumnNumber(),data2.getViewColumnNumber()) <= 0 )
      return data1.getShortName().compareTo(data2.getShortName());
    // Exactly one side is 0 or less here, and that side sorts after the other.
    if( Math.min(data1.getViewColumnNumber(),data2.getViewColumnNumber()) <= 0 )
      return data1.getViewColumnNumber() <= 0 ? 1 : -1;
    return data1.getViewColumnNumber() < data2.getViewColumnNumber() ? -1 : 1;
  }

  public void orderMetaData(List dataList) {  // TempMetaData
    Collections.sort(dataList,this);
  }

  /**
   * Repacks actual columns after view columns change. It first clears every actual column to 0 so
   * that hidden fields lose any old value, then numbers fields by ascending view column as
   * buildAliquotData does, and resets aliquotViewSize.
   */
  public void normalizeAliquotData() {
    Iterator iter,miter;TempMetaData metadata;
    int viewMax = 0,n,destin;
    byte target;
    iter = aliquotData.values().iterator();
    while( iter.hasNext() ) {
      metadata = (TempMetaData)iter.next();
      metadata.setActualColumnNumber((byte)0);
      n = metadata.getViewColumnNumber();
      if( n > viewMax )
        viewMax = n;
    }
    target = 0;
    for( destin = 1; destin <= viewMax; destin ++ ) {
      miter = aliquotData.values().iterator();
      while( miter.hasNext() ) {
        metadata = (TempMetaData)miter.next();
        if( metadata.getViewColumnNumber() == destin )
          metadata.setActualColumnNumber(++target);
      }
    }
    aliquotViewSize = target;
  }

  /**
   * Same repacking as normalizeAliquotData, over the sample map.
   */
  public void normalizeSampleData() {
    Iterator iter,miter;TempMetaData metadata;
    int viewMax = 0,n,destin;
    byte target;
    iter = sampleData.values().iterator();
    while( iter.hasNext() ) {
      metadata = (TempMetaData)iter.next();
      metadata.setActualColumnNumber((byte)0);
      n = metadata.getViewColumnNumber();
      if( n > viewMax )
        viewMax = n;
    }
    target = 0;
    for( destin = 1; destin <= viewMax; destin ++ ) {
      miter = sampleData.values().iterator();
      while( miter.hasNext() ) {
        metadata = (TempMetaData)miter.next();
        if( metadata.getViewColumnNumber() == destin )
          metadata.setActualColumnNumber(++target);
      }
    }
    sampleViewSize = target;
  }

  /**
   * Same repacking as normalizeAliquotData, over the person map.
   */
  public void normalizePersonData() {
    Iterator iter,miter;TempMetaData metadata;
    int viewMax = 0,n,destin;
    byte target;
    iter = personData.values().iterator();
    while( iter.hasNext() ) {
      metadata = (TempMetaData)iter.next();
      metadata.setActualColumnNumber((byte)0);
      n = metadata.getViewColumnNumber();
      if( n > viewMax )
        viewMax = n;
    }
    target = 0;
    for( destin = 1; destin <= viewMax; destin ++ ) {
      miter = personData.values().iterator();
      while( miter.hasNext() ) {
        metadata = (TempMetaData)miter.next();
        if( metadata.getViewColumnNumber() == destin )
          metadata.setActualColumnNumber(++target);
      }
    }
    personViewSize = target;
  }

  /**
   * Each field's new view column comes from the request parameter named by level, short name and
   * "colNumb", such as "person <short name> colNumb". Shown fields are then renumbered 1, 2, 3 in
   * sorted order, and all three maps are repacked.
   */
  public void setSettings(HttpServletRequest request) throws HibernateException {
    String className[] = { "person", "sample", "aliquot" },reportName,value;
    int i,j,cNumb,size = 0;
    List list[] = new List[3];
    Iterator iter[] = new Iterator[3];
    TempMetaData tempMetaData;
    list[0] = createOrderMetaData(getPersonMetaData());
    list[1] = createOrderMetaData(getSampleMetaData());
    list[2] = createOrderMetaData(getAliquotMetaData());
    for( i = 0; i < 3; i ++ ) {
      iter[i] = list[i].iterator();
      size = Math.max( size,list[i].size() );
    }
    // Walks the three sorted lists side by side, one entry from each per round, for as many rounds
    // as the longest list; a list that has run out yields null and is skipped.
    for( j = 0; j < size; j ++ )
      for( i = 0; i < 3; i ++ ) {
        tempMetaData = iter[i].hasNext() ? (TempMetaData)iter[i].next() : null;
        if( tempMetaData != null ) {
          reportName = className[i] + " " + tempMetaData.getShortName() + " colNumb";
          value = request.getParameter(reportName);
          try {
            // A missing parameter is null and a non-number fails to parse; both throw and hide the
            // field with 0. A negative number parses and is kept until the renumbering below turns
            // it into 0.
            cNumb = Integer.parseInt( value );
            tempMetaData.setViewColumnNumber( cNumb );
          }
          catch( Exception ex ) {
            tempMetaData.setViewColumnNumber( 0 );
          }
        }
      }
    // Sorting again by the new numbers and then numbering only the positive ones closes gaps and
    // breaks ties. Example: inputs 5, 2, 0 and 2 sort as the two 2s by short name, then 5, then 0,
    // and become 1, 2, 3 and 0.
    for( i = 0; i < 3; i ++ ) {
      orderMetaData( list[i] );
      cNumb = 1;
      iter[i] = list[i].iterator();
      while( iter[i].hasNext() ) {
        tempMetaData = (TempMetaData)iter[i].next();
        tempMetaData.setViewColumnNumber( tempMetaData.getViewColumnNumber() > 0 ? cNumb ++ : 0 );
      }
    }
    // The actual columns now come out equal to the renumbered view columns, and the three view
    // sizes are updated.
    normalizePersonData();
    normalizeSampleData();
    normalizeAliquotData();
  }

  /**
   * Appends one HTML option per field name, skipping id and the listed collection and unit names,
   * and marks the name equal to selName as selected. Each option's value and text are both the
   * field name.
   */
  private static void appendFields( StringBuffer toAppend, Field[] fs, String selName ) {
    String name;
    for( int i = 0; i < fs.length; i ++ ) {
      name = fs[i].getName();
      if( !name.equals("id") && !name.equals("aliquots") && !name.equals("samples") && !name.equals("relations2") && !name.equals("concentrationUnit") && !name.equals("volumeUnit") ) {
        toAppend.append("<option");
        if( name.equals(selName) )
          toAppend.append(" selected");
        toAppend.append(" value='").append(name).append("'>").append(name);
      }
    }
  }

  /**
   * Takes fields declared on the class and then on its direct superclass only, in the order
   * reflection returns them; fields further up the hierarchy are not listed.
   */
  public static String getClassFieldPrompter( Class cl, String selName ) {
    StringBuffer prompter = new StringBuffer();
    Field[] fs = cl.getDeclaredFields();
    appendFields(prompter,fs,selName);
    fs = cl.getSuperclass().getDeclaredFields();
    appendFields(prompter,fs,selName);
    return prompter.toString();
  }

  /**
   * Parallel arrays: position i pairs a header label with a number, and getParameterHeaderName
   * searches them.
   */
  private static final String[]     myParam      = {"ALIQUOT","ID","DATA FILE","SUPPLEMENTARY FILE","COMMENT"};
  private static final int[]        myParamValue = {9,0,7,6,1};

  /**
   * Scans the level's map for a field whose upload name equals pName; any level other than 0 or 1
   * searches the aliquot map. If several match, HashMap iteration order decides which one is
   * returned; null means none matched.
   */
  public TempMetaData findParameter(int level,String pName) {
    Iterator iter;TempMetaData metadata;
    switch( level ) {
       case 0 : iter = personData.values().iterator();
       break;
       case 1 : iter = sampleData.values().iterator();
       break;
       default: iter = aliquotData.values().iterator();
    }
    while(iter.hasNext()) {
      metadata = (TempMetaData)iter.next();
      if( metadata.getUploadName().equals(pName) )
        return metadata;
    }
    return null;
  }

  /**
   * Linear search of myParamValue; for example, 7 returns "DATA FILE", and a number that is not
   * listed returns null.
   */
  public String getParameterHeaderName(int num) {
    for(int i = 0;i<myParam.length;i++) {
      if(num==myParamValue[i]) return myParam[i];
    }
    return null;
  }

  /**
   * Builds a tab-separated header in the order of params, each entry being the bottom prefix plus
   * the aliquot upload name. Params that are not in the aliquot map are skipped, and flag keeps a
   * tab from going before the first entry. Example: three params with an unknown middle one give
   * prefix+A, a tab, prefix+C.
   */
  public String getBottomParameterHeader(List params) {
    StringBuffer header = new StringBuffer();
    Iterator iter = params.iterator();
    boolean flag = true;
    MetaData param;String key;TempMetaData metadata;
    while(iter.hasNext()) {
      param = (MetaData)iter.next();
      key = param.getVisibleName();
      metadata = (TempMetaData)aliquotData.get(key);
      if( metadata != null ) {
        if( flag )
          flag = false;
        else
          header.append('\t');
        header.append( VocabulName.getBottomPrefix() ).append( metadata.getUploadName() );
      }
    }
    return header.toString();
  }

  /**
   * Same as getBottomParameterHeader, using the sample map and the middle prefix.
   */
  public String getMiddleParameterHeader(List params) {
    StringBuffer header = new StringBuffer();
    Iterator iter = params.iterator();
    boolean flag = true;
    MetaData param;String key;TempMetaData metadata;
    while(iter.hasNext()) {
      param = (MetaData)iter.next();
      key = param.getVisibleName();
      metadata = (TempMetaData)sampleData.get(key);
      if( metadata != null ) {
        if( flag )
          flag = false;
        else
          header.append('\t');
        header.append( VocabulName.getMiddlePrefix() ).append( metadata.getUploadName() );
      }
    }
    return header.toString();
  }

  /**
   * Same as getBottomParameterHeader, using the person map and the top prefix.
   */
  public String getTopParameterHeader(List params) {
    StringBuffer header = new StringBuffer();
    Iterator iter = params.iterator();
    boolean flag = true;
    MetaData param;String key;TempMetaData metadata;
    while(iter.hasNext()) {
      param = (MetaData)iter.next();
      key = param.getVisibleName();
      metadata = (TempMetaData)personData.get(key);
      if( metadata != null ) {
        if( flag )
          flag = false;
        else
          header.append('\t');
        header.append( VocabulName.getTopPrefix() ).append( metadata.getUploadName() );
      }
    }
    return header.toString();
  }

  /**
   * Sets every temp column of the level to 0, which getInputParameterArray skips and
   * checkRequiredParameter treats as missing; level numbering follows findParameter.
   */
  public void clearTempColumnNumber(int level) {  // TempMetaData
    Iterator iter;TempMetaData metadata;
    switch( level ) {
       case 0 : iter = personData.values().iterator();
       break;
       case 1 : iter = sampleData.values().iterator();
       break;
       default: iter = aliquotData.values().iterator();
    }
    while(iter.hasNext()) {
      metadata = (TempMetaData)iter.next();
      metadata.setTempColumnNumber(0);
    }
  }

  /**
   * Indexes the array directly by temp column number, so slot 0 stays null and size must be
   * greater than the largest temp column in the level, or ArrayIndexOutOfBoundsException is
   * thrown. Example: temp columns 1 and 3 with size 4 give null, A, null, B.
   */
  public TempMetaData[] getInputParameterArray(int level,int size) {
    Iterator iter;TempMetaData metadata;
    switch( level ) {
       case 0 : iter = personData.values().iterator();
       break;
       case 1 : iter = sampleData.values().iterator();
       break;
       default: iter = aliquotData.values().iterator();
    }
    TempMetaData paramArray[] = new TempMetaData[size];
    while(iter.hasNext()) {
      metadata = (TempMetaData)iter.next();
      if( metadata.getTempColumnNumber() > 0 )
        paramArray[metadata.getTempColumnNumber()] = metadata;
    }
    return paramArray;
  }

  /**
   * Returns the prefixed upload name of a required or table field whose temp column is 0, or null
   * when every such field has a column. Only one name is returned even if several are missing, and
   * map iteration order picks which.
   */
  public String checkRequiredParameter(int level) {
    Iterator iter;TempMetaData metadata;
    String prefix;
    switch( level ) {
       case 0 : iter = personData.values().iterator();
                prefix = VocabulName.getTopPrefix();
       break;
       case 1 : iter = sampleData.values().iterator();
                prefix = VocabulName.getMiddlePrefix();
       break;
       default: iter = aliquotData.values().iterator();
                prefix = VocabulName.getBottomPrefix();
    }
    while(iter.hasNext()) {
      metadata = (TempMetaData)iter.next();
      if( (metadata.isRequired() || metadata.isTable()) && (metadata.getTempColumnNumber()==0) )
         return prefix + metadata.getUploadName();
    }
    return null;
  }

  private void jbInit() throws Exception {
  }
}
