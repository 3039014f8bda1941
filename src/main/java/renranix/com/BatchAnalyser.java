/*
 * Validates a tab-separated upload whose first line names parameters and whose later lines each
 * hold one object, then turns the accepted rows into Top, Middle or Bottom objects and schedules
 * their data files. startOfAnalysis opens the parameter temp file and reads only the header line;
 * endOfAnalysis keeps reading the same stream for the rows, checks each cell, and stores a
 * parallel array of byte error codes for each row. The HTML and plain-text reports read these
 * codes back through the iterator methods. startIterator, a nextElement overload and the matching
 * ProcessFiles overload copy each row into an object and move its files. saveImportIds,
 * saveFtpName and saveFtpDirec must run before the analyses, since both analyses read the flags
 * they set.
 */
package renranix.com;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import renranix.hibernate.Bottom;
import renranix.hibernate.Middle;
import renranix.hibernate.PendingTask;
import renranix.hibernate.Persistent;
import renranix.hibernate.TempMetaData;
import renranix.hibernate.Top;
import renranix.hibernate.TypeName;
import renranix.hibernate.VocabulName;

/**
 * The class is its own Iterator: iterator() rewinds the record and error lists, and next() returns
 * one HTML table row per data line.
 */
public final class BatchAnalyser implements Iterator
 {
   private UserHttpSess session;
   /**
    * Stream over the parameter temp file. startOfAnalysis opens it, endOfAnalysis reads on from
    * where the header ended, and endOfAnalysis closes it in its finally block.
    */
   private FileInputStream fis=null;
   /**
    * head is the next unread position in buffer and tail is the number of bytes it holds;
    * head>=tail makes readByte refill the buffer.
    */
   private int head=0;
   private int tail=0;
   private int bufSize=16334;
   private byte[] buffer=new byte[bufSize];
   private int startOfBlock=-1;
   /**
    * eol is set once the current line's terminator, or the end of the stream, has been read; the
    * column loops stop reading cells while it is true. eof ends the row loop in endOfAnalysis.
    */
   private boolean eol=false;
   private boolean eof=false;
   private boolean isError=false;
   /**
    * Starts true, so a header that was never analysed counts as faulty; startOfAnalysis replaces
    * it with isError.
    */
   private boolean isHeaderError=true;
   /**
    * Set when a data-file cell needs the zip archive but none was opened; it marks no cell and
    * leaves isError unchanged.
    */
   private boolean isZipError=false;
   private boolean isFtpFile=false;
   private boolean isFtpDirec=false;
   /**
    * Name returned by checkRequiredParameter; it is appended to the message for code 17.
    */
   private String missingFieldName=null;
   private int level;

   /**
    * Error codes index this table. Codes above 100 are warnings whose message sits at the code
    * minus 100, so 102 shows entry 2. Codes are stored in byte arrays, so every code must stay at
    * or below 127.
    */
   private static final String[] errorMessage=
     { "ALIQUOT","Parameter file read error","Unknown keyword in header",
       "ALIQUOT missing in header","Invalid structure of header","Missing field",
       "Too many fields","Duplicate ID","Zip file not uploaded","File not in zip",
       "Invalid aliquot id","Duplicate id in data base","Unzip error",
       "Invalid value","Sorry, unsupported type","File not in directory","Mandatory value missing",
       "Mandatory keyword missing:","File used repeatedly","Object not exists",
       "Missing top id","Missing middle id","Missing bottom id" };

   /**
    * Columns occupy slots from startNum upward; in each row, slot 1 carries the resolved top id
    * and slot 2 the resolved middle id.
    */
   private int startNum=3;
   /**
    * After the header this is one past the last column; that slot of headerError and of each row's
    * error array holds the code for the whole line.
    */
   private int sizeNum=startNum;
   /**
    * Metadata of each accepted column, or null where the header name was unknown or was dropped as
    * belonging to another level.
    */
   private TempMetaData[] paramArray;
   /**
    * Parallel lists: entry n of errorList holds the codes for entry n of recordList, plus one
    * extra slot at the end for the line code.
    */
   private List<String[]> recordList=null;
   private List<byte[]> errorList=null;
   private Iterator<String[]> recordIterator;
   private Iterator<byte[]> errorIterator;
   private byte[] headerError;
   private String[] headerRecord;
   private int aliquotNum=0;
   /**
    * Column slots of the top, middle and bottom id columns. 0 means there is no such column, and
    * it cannot clash with a real column because columns start at 3.
    */
   private int topNum=0;
   private int middleNum=0;
   private int bottomNum=0;
   /**
    * Number of data-file columns (value row 7) in the header; startIterator uses it to size
    * dataFileNames.
    */
   private int dataFileNum=0;
   /**
    * Number of data files found in the record last read by nextElement. ProcessFiles reads it, so
    * ProcessFiles must run after that nextElement call and before the next one.
    */
   private int dataFileNum1;
   private String[] dataFileNames;
   /**
    * Type string handed to FileString.getNewContents for each data file; saveTypes replaces it.
    */
   private String dataType="0";
   /**
    * Nonzero when id columns name the objects and link them to parents. It must be set before
    * startOfAnalysis, which checks for the id columns.
    */
   private int importIds=0;
   private File ftpFile=null;
   private File ftpDirec=null;

   /**
    * level selects the kind of object being imported: 0 for top, 1 for middle, 2 for bottom,
    * matching the prefix levels in startOfAnalysis.
    */
   public BatchAnalyser(UserHttpSess session,int level)
    { this.session=session; this.level=level; }

   /**
    * Returns the next byte as 0 to 255, refilling the whole buffer from fis when it is used up, or
    * -1 once read returns nothing more.
    */
   private int readByte() throws IOException
    {
      if (head>=tail)
       {
         head=0;
         tail=fis.read(buffer,head,bufSize);
         if (tail<1) return -1;
       }
      // Masking keeps bytes above 127 positive, so they are not taken for end of stream.
      return ((int) (buffer[head++] & 0xff));
    }

   /**
    * Reads one cell. It stops at a tab, which is consumed, or at CR or LF, which also sets eol. A
    * zero byte ends the cell without setting eol, and end of stream sets both eol and eof.
    * Example: for the bytes a, b, tab, c, CR, two calls return "ab" and then "c", the second with
    * eol set.
    */
   private String getLexem() throws IOException
    {
      StringWriter sw=new StringWriter(100);
      int b=readByte();
      while (b>0 && b!=9)
       {
         if (b==13 || b==10)
          { eol=true; break; }
         sw.write(b);
         b=readByte();
       }
      if (b<0)
       { eol=true; eof=true; }
      return sw.toString();
    }

   /**
    * Skips any CR and LF bytes, so blank lines and CRLF pairs are passed over, then steps head
    * back so getLexem reads the line's first byte again.
    */
   private void getStartOfLine() throws IOException
    {
      int b=13;
      while (b==13 || b==10)
       { b=readByte(); }
      // head-- is valid because readByte has just taken that byte from the buffer, so head is at
      // least 1.
      if (b<0)
       { eof=true; eol=true; }
      else
       { eol=false; head--; }
    }

   /**
    * Discards the rest of the current line; it is used when a row has more cells than the header.
    * A zero byte or end of stream sets eof, which ends the row loop.
    */
   private void flushLine() throws IOException
    {
      int b=1;
      while (b>0 && (b!=13 && b!=10))
       { b=readByte(); }
      eol=true;
      if (b<=0) eof=true;
    }

   /**
    * Reads the header line and maps each name to a column slot. It must run before endOfAnalysis,
    * because it opens the stream, sets sizeNum and fills paramArray.
    */
   public void startOfAnalysis() throws Exception
    {
      File paramFile=session.getParameterTempFile();
      headerError=new byte[64];
      headerRecord=new String[64];
      paramArray=new TempMetaData[64];
      MetadataManager metadataManager=session.getMetadataManager();
      // Clears column numbers left by any earlier analysis before setTempColumnNumber assigns new
      // ones.
      metadataManager.clearTempColumnNumber(level);
      int i;
      for (i=0;i<64;i++) { headerError[i]=0; }
      // Without a parameter file the header gets code 1 at slot 3 and fis stays null, so
      // endOfAnalysis produces no rows.
      if (paramFile==null)
       {
         headerError[sizeNum]=1;
         isError=true;
         return;
       }
      else
       {
         // A read error records code 1 at the slot reached so far, which is the slot the report
         // reads as the line error.
         try
          {
            TempMetaData tmd=null;
            fis=new FileInputStream(paramFile);
            getStartOfLine();
            while (!eol)
             {
               int num;
               String lex=getLexem();
               headerRecord[sizeNum]=lex;
               boolean isTop=false;
               boolean isMiddle=false;
               boolean isBottom=false;
               tmd=null;
               int myLevel=-1;
               // Names look like prefix.parameter, and the prefix including its dot picks the
               // level. A name with no dot, or with the dot at position 0, is looked up nowhere
               // and becomes an unknown-keyword warning.
               int k = lex.indexOf('.');
               if (k>0)
                { String prefix=lex.substring(0,k+1).trim();
                  if (prefix.equals(VocabulName.getTopPrefix()))
                   { isTop=true; myLevel=0; }
                  else if (prefix.equals(VocabulName.getMiddlePrefix()))
                   { isMiddle=true; myLevel=1; }
                  else if (prefix.equals(VocabulName.getBottomPrefix()))
                   { isBottom=true; myLevel=2; }
                  if (myLevel>=0)
                   {
                     lex=lex.substring(k+1).trim();
                     // findParameter searches only the parameters of the level that the prefix
                     // named.
                     tmd=metadataManager.findParameter(myLevel,lex);
                   }
                }
               num=-1;
               if (tmd!=null)
                {
                  // Row 0 marks an object's id column, whose slot is remembered for its prefix
                  // level; row 7 marks a data-file column.
                  num=tmd.getValueRowNumber();
                  if (num==0)
                   {
                     if (isTop) topNum=sizeNum;
                     if (isMiddle) middleNum=sizeNum;
                     if (isBottom) bottomNum=sizeNum;
                   }
                  switch (num)
                   {
                     case 7:
                      dataFileNum++;
                      break;
                     default: break;
                   }
                }
               // An unknown name becomes warning 102 rather than an error, so its column is shown
               // but ignored.
               if (tmd==null)
                 headerError[sizeNum]=102;
               else
                {
                  tmd.setTempColumnNumber(sizeNum);
                  // A column of another level is kept only when ids are imported and it is that
                  // level's id column, which links the row to its parent; otherwise it is dropped
                  // with 102. Example: at level 2 with importIds 1, a middle id column is kept,
                  // but any other middle column is dropped.
                  if (myLevel!=level)
                   {
                     if (importIds==0 || num!=0)
                      {
                        headerError[sizeNum]=102;
                        tmd=null;
                      }
                   }
                }
               paramArray[sizeNum]=tmd;
               sizeNum++;
               // At most 60 columns fit (3 to 62). Slot 63 holds the header error, which is set to
               // 4 below when more columns follow.
               if (sizeNum==63) break;
             }
          }
         catch (Exception ex)
          { headerError[sizeNum]=1; }
       }
      // Each missing id column overwrites the code set by the check before it, so the last failing
      // check wins: at level 2 with no id columns at all, code 22 is kept.
      if (importIds>0)
       {
         if (level<2 && topNum==0) headerError[sizeNum]=20;
         if (level>0 && middleNum==0) headerError[sizeNum]=21;
         if (level>1 && bottomNum==0) headerError[sizeNum]=22;
       }
      // Reaching 63 while the line is still open means more than 60 columns were given.
      if (sizeNum==63 && !eol)
       { headerError[sizeNum]=4; }
      // A missing required parameter overrides every earlier line code with 17.
      missingFieldName=metadataManager.checkRequiredParameter(level);
      if (missingFieldName!=null) headerError[sizeNum]=17;
      // Only the line slot is tested here; the column codes, which are all 102 warnings in the
      // header, do not set isError.
      if (headerError[sizeNum]>0) isError=true;
      // isHeaderError keeps the header result separate from row errors, which endOfAnalysis adds
      // to isError later.
      isHeaderError=isError;
    }

   /**
    * Reads every remaining line into recordList and errorList, checks each cell against its
    * column's metadata and, when ids are imported, resolves parent ids. Any exception stops the
    * reading and sets isError; the rows read so far are kept.
    */
   public void endOfAnalysis()
    {
      HashSet<String> fileNames=new HashSet<String>();
      ZipProcessor zipProc=null;
      File ftpRoot=new File(UserHttpSess.getFtpDirectory(),"");
      // Data files come from the FTP directory itself, from an FTP archive that lies inside the
      // FTP root, or from the uploaded zip; an archive outside the root leaves zipFile null.
      File zipFile=isFtpDirec ? null :
        isFtpFile ? (isInsideDirectory(ftpRoot,ftpFile) ? ftpFile : null) : session.getZipTempFile();
      // The lists are created before the null check, so the report iterators work on an empty
      // result when the header could not be read.
      recordList=new ArrayList<String[]>();
      errorList=new ArrayList<byte[]>();
      if (fis==null) return;
      // An archive is opened only when some column holds data files.
      if (dataFileNum>0 && zipFile!=null)
       { zipProc=new ZipProcessor(zipFile); }
      try
       {
         getStartOfLine();
         while (!eof)
          {
            int k,num;
            // Slots below startNum stay null except 1 and 2, which id resolution fills; myError
            // has one extra slot for the line code.
            String myRecord[]=new String[sizeNum];
            byte myError[]=new byte[sizeNum+1];
            for (k=0;k<=sizeNum;k++)
             { myError[k]=0; }
            for (k=startNum;k<sizeNum;k++)
             {
               // A line shorter than the header gets code 5 and the text "error" in each missing
               // cell.
               if (eol)
                {
                  myError[k]=5;
                  isError=true;
                  myRecord[k]="error";
                }
               else
                {
                  String lex=getLexem().trim();
                  // Id columns are stored raw and skip the type checks; they are checked during id
                  // resolution below.
                  if (k==topNum || k==middleNum || k==bottomNum)
                   {
                     myRecord[k]=lex;
                     continue;
                   }
                  TempMetaData param=paramArray[k];
                  // A column dropped in the header keeps its text but carries warning 102 on every
                  // row.
                  if (param==null)
                   {
                     myError[k]=102;
                     myRecord[k]=lex;
                     continue;
                   }
                  num=param.getValueRowNumber();
                  switch (num)
                   {
                     case 7:
                      {
                        // File names must be unique across the whole file, not just within the
                        // row, so one source file is never assigned twice.
                        if (lex.equals("")) break;
                        if (fileNames.contains(lex))
                         {
                           myError[k]=18;
                           isError=true;
                           break;
                         }
                        fileNames.add(lex);
                        // With an FTP directory, the file must exist and must resolve inside the
                        // FTP root; no archive is consulted.
                        if (isFtpDirec)
                         {
                           File tfile=new File(ftpDirec,lex);
                           if (!isInsideDirectory(ftpRoot,tfile) || !tfile.exists())
                            {
                              myError[k]=15;
                              isError=true;
                            }
                           break;
                         }
                        // With no archive there is nothing to check against, and only isZipError
                        // records the case.
                        if (zipProc==null)
                         { 
                           isZipError=true;
                           break;
                         }
                        // existsFile returns the entry number, or null when the name is absent.
                        Integer zipNum=zipProc.existsFile(lex);
                        if (zipNum==null)
                         {
                           myError[k]=9;
                           isError=true;
                         }
                        else if (isFtpFile)
                         {
                           // value and zip entry number are joined by '\r'
                           lex=lex+'\r'+zipNum.toString();
                         }
                      }
                      break;
                     default:
                      // Empty values pass unless the parameter is required, and they are never
                      // type-checked.
                      if (lex.equals(""))
                       {
                         if (param.isRequired())
                          {
                            myError[k]=16;
                            isError=true;
                          }
                         break;
                       }
                      // Only value rows above 11 carry a typed value that is checked by base type;
                      // other rows are stored without checks.
                      if (num>11)
                       {
                         int baseType=param.getBaseType();
                         if (baseType==TypeName.NUMBER)
                          {
                            if (!Util.checkIntegerValue(lex))
                             {
                               myError[k]=13;
                               isError=true;
                             }
                          }
                         else if (baseType==TypeName.FLOAT)
                          {
                            if (!Util.checkFloatValue(lex))
                             {
                               myError[k]=13;
                               isError=true;
                             }
                          }
                         else if (baseType==TypeName.BOOLEAN)
                          {
                            if (!Util.checkBooleanValue(lex))
                             {
                               myError[k]=13;
                               isError=true;
                             }
                          }
                         else if (baseType==TypeName.DATETIME)
                          {
                            if (!Util.checkDateTimeValue(lex,2))
                             {
                               myError[k]=13;
                               isError=true;
                             }
                          }
                         else if (baseType==TypeName.TABLE)
                          {
                            // A TABLE value names an existing object of the base class. Its id is
                            // appended after '\r', and setTargetValue later splits it off.
                            // Example: the name Foo with id 42 is stored as Foo\r42.
                            Long sid=session.checkObjectByName(param.getBaseClass(),lex);
                            if (sid==null)
                             {
                               myError[k]=13;
                               isError=true;
                             }
                            else
                             lex=lex+'\r'+sid.toString();
                          }
                       }
                   }
                  myRecord[k]=lex;
                }
             }
            // Cells left after the last column mean too many fields: the rest of the line is
            // skipped and the line gets code 6.
            if (!eol)
             {
               flushLine();
               myError[sizeNum]=6;
               isError=true;
             }
            if (importIds>0)
             {
               Iterator<String[]> iter;
               boolean found;
               // A top name already seen in an earlier line reuses that line's resolved id without
               // a new data base lookup. Level 1 requires the top to exist (error 19), and level 0
               // requires it neither to exist nor to repeat (error 11).
               if (topNum>0 && level<2)
               {
                 iter=recordList.iterator();
                 found=false;
                 while(iter.hasNext())
                  {
                    String[] record=iter.next();
                    if (record[topNum].equals(myRecord[topNum]))
                     {
                       myRecord[1]=record[1];
                       found=true;
                       if (myRecord[1]==null && level==1)
                        {
                          myError[topNum]=19;
                          isError=true;
                        }
                       else if (level==0)
                        {
                          myError[topNum]=11;
                          isError=true;
                        }
                       break;
                     }
                  }
                 if (!found)
                  {
                    // The lookup result is stored in slot 1 even when it is null, so later rows
                    // with this name find a null id and report 19 again at level 1.
                    Long sid=session.checkObjectByName(Top.class,myRecord[topNum]);
                    if (sid==null)
                     {
                       myRecord[1]=null;
                       if (level==1)
                        {
                          myError[topNum]=19;
                          isError=true;
                        }
                     }
                    else
                     {
                       myRecord[1]=sid.toString();
                       if (level==0)
                        {
                          myError[topNum]=11;
                          isError=true;
                        }
                     }
                  }
               }
               // Middle rows match on name and on the same resolved top id, so equal middle names
               // under different tops stay distinct. Level 2 requires the middle to exist (19),
               // and level 1 requires it to be new (11). The data base lookup uses the name alone.
               if (middleNum>0 && level>0)
                {
                  iter=recordList.iterator();
                  found=false;
                  while(iter.hasNext())
                   {
                     String[] record=iter.next();
                     if (record[middleNum].equals(myRecord[middleNum]) &&
                         record[1]!=null && record[1].equals(myRecord[1]))
                      {
                        myRecord[2]=record[2];
                        found=true;
                        if (myRecord[2]==null && level==2)
                         {
                           myError[middleNum]=19;
                           isError=true;
                         }
                        else if (level==1)
                         {
                           myError[middleNum]=11;
                           isError=true;
                         }
                        break;
                      }
                   }
                  if (!found)
                   {
                     Long sid=session.checkObjectByName(Middle.class,myRecord[middleNum]);
                     if (sid==null)
                      {
                        myRecord[2]=null;
                        if (level==2)
                         {
                           myError[middleNum]=19;
                           isError=true;
                         }
                      }
                     else
                      {
                        myRecord[2]=sid.toString();
                        if (level==1)
                         {
                           myError[middleNum]=11;
                           isError=true;
                         }
                      }
                   }
                }
               // A bottom may appear only once per middle in the file and must not already exist
               // in the data base; either case gives 11. No id is stored for it.
               if (bottomNum>0 && level>1)
                {
                  iter=recordList.iterator();
                  found=false;
                  while(iter.hasNext())
                   {
                     String[] record=iter.next();
                     if (record[bottomNum].equals(myRecord[bottomNum]) &&
                         record[2]!=null && record[2].equals(myRecord[2]))
                      {
                        found=true;
                        myError[bottomNum]=11;
                        isError=true;
                      }
                   }
                  if (!found)
                   {
                     Long sid=session.checkObjectByName(Bottom.class,myRecord[bottomNum]);
                     if (sid!=null)
                      {
                        myError[bottomNum]=11;
                        isError=true;
                      }
                   }
                }
             }
            // Every line is kept, with or without errors, so the reports show all rows.
            recordList.add(myRecord);
            errorList.add(myError);
            // Moves to the next non-empty line, or sets eof to end the loop.
            getStartOfLine();
          }
       }
      catch (Exception ex)
       { isError=true; }
      finally
       {
         // The stream and the archive are closed even after an exception; a failure while closing
         // is ignored.
         if (fis!=null)
          {
            try
             {
               fis.close();
               if (zipProc!=null) zipProc.closeFile();
             }
            catch (IOException iex)
             { ; }
          }
       }
    }

   public void saveTypes(String val)
    {
      // A null keeps the default type string.
      if (val!=null) dataType=val;
    }

   public void saveImportIds(int val)
    {
      importIds=val;
    }

   public int getImportIds()
    {
      return importIds;
    }

   /**
    * A null or empty name leaves the uploaded zip as the source; otherwise the named archive under
    * the FTP root is used.
    */
   public void saveFtpName(String ftpName)
    {
      if (ftpName!=null && !ftpName.equals(""))
       {
         isFtpFile=true;
         ftpFile=new File(UserHttpSess.getFtpDirectory(),ftpName);
       }
    }

   /**
    * Unlike saveFtpName, an empty name still selects a directory, which then resolves to the FTP
    * root itself.
    */
   public void saveFtpDirec(String ftpName)
    {
      if (ftpName!=null)
       {
         isFtpDirec=true;
         ftpDirec=new File(UserHttpSess.getFtpDirectory(),ftpName);
       }
    }

   /**
    * Compares canonical paths, so .. segments and symbolic links are resolved first. The separator
    * added to the base stops a sibling such as /srv/ftpdata from matching the base /srv/ftp. Paths
    * that cannot be resolved count as outside.
    */
   private static boolean isInsideDirectory(File base,File file)
    {
      try
       {
         String basePath=base.getCanonicalPath();
         if (!basePath.endsWith(File.separator)) basePath=basePath+File.separator;
         return file.getCanonicalPath().startsWith(basePath);
       }
      catch (IOException ex)
       { return false; }
    }

   /**
    * Copies value into sb, writing < and > as HTML entities and every other character unchanged.
    */
   private void appendString(StringBuffer sb,String value)
    {
      for (int i=0;i<value.length();i++)
       {
         char c=value.charAt(i);
         switch (c)
          {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            default: sb.append(c);
          }
       }
    }

   /**
    * Builds one th cell per column, titled with its message; warnings get the id bridin and errors
    * the id kluda. A trailing error cell shows the line code, and codes 20 to 22 are worded from
    * the vocabulary's singular names instead of the table.
    */
   public String getHeaderHTML()
    {
      int i;
      StringBuffer sb=new StringBuffer();
      for (i=startNum;i<sizeNum;i++)
       {
         if (headerError[i]>100)
          {
            sb.append("<th id=\"bridin\" title=\"")
              .append(errorMessage[headerError[i]-100]).append("\">");
          }
         else if (headerError[i]>0)
          sb.append("<th id=\"kluda\" title=\"")
            .append(errorMessage[headerError[i]]).append("\">");
         else
          sb.append("<th>");
         appendString(sb,headerRecord[i]);
         sb.append("</th>");
       }
      if (headerError[sizeNum]>0)
       {
         sb.append("<th id=\"kluda\" title=\"");
         if (headerError[sizeNum]==22)
          { sb.append("Missing ").append(VocabulName.getBottomSingular()).append(" id"); }
         else if (headerError[sizeNum]==21)
          { sb.append("Missing ").append(VocabulName.getMiddleSingular()).append(" id"); }
         else if (headerError[sizeNum]==20)
          { sb.append("Missing ").append(VocabulName.getTopSingular()).append(" id"); }
         else
          sb.append(errorMessage[headerError[sizeNum]]);
         if (headerError[sizeNum]==17)
          sb.append(missingFieldName);
         sb.append("\">error</th>");
       }
      return sb.toString();
    }

   /**
    * Plain-text form of the header: each name is followed by any warning or error marker and a
    * tab. The text ends with the line error, with NOK when any column has an error, or with OK.
    * Warnings alone still give OK.
    */
   public String getHeaderString()
    {
      int i;
      boolean ef=false;
      StringBuffer sb=new StringBuffer();
      for (i=startNum;i<sizeNum;i++)
       {
         sb.append(headerRecord[i]);
         if (headerError[i]>100)
          sb.append("<warning:").append(errorMessage[headerError[i]-100]).append(">");
         else if (headerError[i]>0)
          { ef=true;
            sb.append("<error:").append(errorMessage[headerError[i]]).append(">");
          }
         sb.append('\t');
       }
      if (headerError[sizeNum]>0)
       {
         if (headerError[sizeNum]==22)
          { sb.append("<error:Missing "); sb.append(VocabulName.getBottomSingular()).append(" id"); }
         else if (headerError[sizeNum]==21)
          { sb.append("<error:Missing "); sb.append(VocabulName.getMiddleSingular()).append(" id"); }
         else if (headerError[sizeNum]==20)
          { sb.append("<error:Missing "); sb.append(VocabulName.getTopSingular()).append(" id"); }
         else
          sb.append("<error:").append(errorMessage[headerError[sizeNum]]);
         if (headerError[sizeNum]==17)
           sb.append(missingFieldName);
         sb.append(">");
       }
      else if (ef)
       { sb.append("NOK"); }
      else
       { sb.append("OK"); }
      return sb.toString();
    }

   /**
    * Rewinds both lists and returns this object, so next() walks the rows and their error arrays
    * in step. endOfAnalysis must have run first, or recordList is null.
    */
   public Iterator iterator()
    {
      recordIterator=recordList.iterator();
      errorIterator=errorList.iterator();
      return this;
    }

   public boolean hasNext()
    {
      return recordIterator.hasNext();
    }

   /**
    * Returns one row as HTML td cells, with a trailing error cell only when the line has a code.
    */
   public Object next()
    {
      int i;
      StringBuffer sb=new StringBuffer();
      String[] myRecord=recordIterator.next();
      byte[] myError=errorIterator.next();
      for (i=startNum;i<sizeNum;i++)
       {
         if (myError[i]>100)
          sb.append("<td id=\"bridin\" title=\"")
            .append(errorMessage[myError[i]-100]).append("\">");
         else if (myError[i]>0)
          sb.append("<td id=\"kluda\" title=\"")
            .append(errorMessage[myError[i]]).append("\">");
         else
          sb.append("<td>");
         String value=myRecord[i];
         if (value.equals(""))
          { sb.append("&nbsp;"); }
         else
          {
            // Stored values may carry '\r' followed by an id or an entry number; only the part
            // before it is shown.
            int l=value.indexOf('\r');
            if (l>0)
             appendString(sb,value.substring(0,l));
            else
             appendString(sb,value);
          }
         sb.append("</td>");
       }
      if (myError[sizeNum]>0)
       {
         sb.append("<td id=\"kluda\" title=\"")
           .append(errorMessage[myError[sizeNum]]).append("\">error</td>");
       }
      return sb.toString();
    }

   public void remove()
    { ; }

   public boolean isError()
    { return isError; }

   public boolean isHeaderError()
    { return isHeaderError; }

   public boolean isZipError()
    { return isZipError; }

   /**
    * Rewinds only the records, for object creation. Each nextElement call reuses dataFileNames,
    * which holds at most one name per data-file column.
    */
   public void startIterator()
    {
      recordIterator=recordList.iterator();
      if (dataFileNum>0)
       dataFileNames=new String[dataFileNum];
    }

   public boolean hasNextElement()
    {
      return recordIterator.hasNext();
    }

   /**
    * Converts value by the parameter's base type and passes it to the public setter named by the
    * metadata, which reflection finds by that exact argument type. Base types without a branch
    * here leave target unchanged, and a missing setter throws NoSuchMethodException.
    */
   private void setTargetValue(String value,TempMetaData param,Object target)
     throws Exception
    {
      Class[] paramTypes;
      Object[] args=new Object[1];
      Integer ivalue;
      Double fvalue;
      Class targetClass=target.getClass();
      int l,baseType;
      Method meth;
      baseType=param.getBaseType();
      if (baseType==TypeName.STRING)
       {
         paramTypes=new Class[] { String.class };
         meth=targetClass.getMethod(param.getSetMethodName(),paramTypes);
         args[0]=value;
         meth.invoke(target,args);
       }
      else if (baseType==TypeName.NUMBER)
       {
         ivalue=Util.getInteger(value);
         paramTypes=new Class[] { Integer.class };
         meth=targetClass.getMethod(param.getSetMethodName(),paramTypes);
         args[0]=ivalue;
         meth.invoke(target,args);
       }
      else if (baseType==TypeName.FLOAT)
       {
         fvalue=Util.getFloat(value);
         paramTypes=new Class[] { Double.class };
         meth=targetClass.getMethod(param.getSetMethodName(),paramTypes);
         args[0]=fvalue;
         meth.invoke(target,args);
       }
      else if (baseType==TypeName.TABLE)
       {
         // For TABLE values the id follows '\r'; without '\r', indexOf gives -1 and the whole
         // value is used as the id.
         l=value.indexOf('\r');
         String idstr=value.substring(l+1);
         Class baseClass=param.getBaseClass();
         Persistent myObj=(Persistent) session.getObjectById(baseClass,idstr);
         paramTypes=new Class[] { baseClass };
         meth=targetClass.getMethod(param.getSetMethodName(),paramTypes);
         args[0]=myObj;
         meth.invoke(target,args);
       }
      else if (baseType==TypeName.DATETIME)
       {
         Date dvalue=Util.getDateTimeValue(value,2);
         paramTypes=new Class[] { Date.class };
         meth=targetClass.getMethod(param.getSetMethodName(),paramTypes);
         args[0]=dvalue;
         meth.invoke(target,args);
       }
    }

   /**
    * Copies the next record into tempBottom: the parent middle comes from the id resolved into
    * slot 2, and each column is applied according to its value row. Failures in the typed setters
    * are swallowed, so one bad cell does not stop the row.
    */
   public void nextElement(Bottom tempBottom) throws Exception
    {
      // The contents string starts with '\r' and gets one FileString entry per data file, numbered
      // from 1 in column order. Example: two file columns give \r, then entry 1, then entry 2.
      String dataFiles="\r";
      String[] myRecord=recordIterator.next();
      String value;
      TempMetaData param;
      int k,num,pendingCount;
      dataFileNum1=0;
      pendingCount=0;
      if (myRecord[2]!=null)
       {
         Middle parent=(Middle) session.getObjectById(Middle.class,myRecord[2]);
         tempBottom.setParent(parent);
       }
      for (k=startNum;k<sizeNum;k++)
       {
         value=myRecord[k];
         param=paramArray[k];
         if (param!=null)
          {
            num=param.getValueRowNumber();
            switch (num)
             {
              case 0:
               // Row 0 sets the visible name only for this level's own id column; the parent id
               // columns were already used through slots 1 and 2.
               if (importIds>0 && k==bottomNum)
                { tempBottom.setVisibleName(value); }
               break;
              case 1:
               tempBottom.setComment(value);
               break;
              case 7:
               {
                 if (value.equals("")) break;
                 // The raw value, still holding any '\r' and entry number, is kept for
                 // ProcessFiles; only the name goes into the contents string.
                 dataFileNames[dataFileNum1++]=value;
                 if (isFtpFile)
                  {
                    int l=value.indexOf('\r');
                    value=value.substring(0,l);
                  }
                 dataFiles=dataFiles+FileString.getNewContents(value,dataType,dataFileNum1);
                 // FTP files are copied later by pending tasks, so pendingX counts how many of
                 // them remain.
                 if (isFtpDirec || isFtpFile) pendingCount++;
               }
               break;
              default:
               if (num>11)
                try { setTargetValue(value,param,tempBottom); }
                 catch (Exception e) { }
             }
          }
       }
      if (dataFileNum1>0)
       { tempBottom.setDataFiles(dataFiles); }
      tempBottom.setPendingX(new Integer(pendingCount));
    }

   /**
    * Works like the Bottom form, except that the parent is the top whose id was resolved into slot
    * 1.
    */
   public void nextElement(Middle tempMiddle) throws Exception
    {
      String dataFiles="\r";
      String[] myRecord=recordIterator.next();
      String value;
      TempMetaData param;
      int k,num,pendingCount;
      dataFileNum1=0;
      pendingCount=0;
      if (myRecord[1]!=null)
       {
         Top parent=(Top) session.getObjectById(Top.class,myRecord[1]);
         tempMiddle.setParent(parent);
       }
      for (k=startNum;k<sizeNum;k++)
       {
         value=myRecord[k];
         param=paramArray[k];
         if (param!=null)
          {
            num=param.getValueRowNumber();
            switch (num)
             {
              case 0:
               if (importIds>0 && k==middleNum)
                { tempMiddle.setVisibleName(value); }
               break;
              case 1:
               tempMiddle.setComment(value);
               break;
              case 7:
               {
                 if (value.equals("")) break;
                 dataFileNames[dataFileNum1++]=value;
                 if (isFtpFile)
                  {
                    int l=value.indexOf('\r');
                    value=value.substring(0,l);
                  }
                 dataFiles=dataFiles+FileString.getNewContents(value,dataType,dataFileNum1);
                 if (isFtpDirec || isFtpFile) pendingCount++;
               }
               break;
              default:
               if (num>11)
                try { setTargetValue(value,param,tempMiddle); }
                 catch (Exception e) { }
             }
          }
       }
      if (dataFileNum1>0)
       { tempMiddle.setDataFiles(dataFiles); }
      tempMiddle.setPendingX(new Integer(pendingCount));
    }

   /**
    * Works like the other forms but sets no parent; it declares no checked exception because
    * nothing in it throws one.
    */
   public void nextElement(Top tempTop)
    {
      String dataFiles="\r";
      String[] myRecord=recordIterator.next();
      String value;
      TempMetaData param;
      int k,num,pendingCount;
      dataFileNum1=0;
      pendingCount=0;
      for (k=startNum;k<sizeNum;k++)
       {
         value=myRecord[k];
         param=paramArray[k];
         if (param!=null)
          {
            num=param.getValueRowNumber();
            switch (num)
             {
              case 0:
               if (importIds>0 && k==topNum)
                { tempTop.setVisibleName(value); }
               break;
              case 1:
               tempTop.setComment(value);
               break;
              case 7:
               {
                 if (value.equals("")) break;
                 dataFileNames[dataFileNum1++]=value;
                 if (isFtpFile)
                  {
                    int l=value.indexOf('\r');
                    value=value.substring(0,l);
                  }
                 dataFiles=dataFiles+FileString.getNewContents(value,dataType,dataFileNum1);
                 if (isFtpDirec || isFtpFile) pendingCount++;
               }
               break;
              default:
               if (num>11)
                try { setTargetValue(value,param,tempTop); }
                 catch (Exception e) { }
             }
          }
       }
      if (dataFileNum1>0)
       { tempTop.setDataFiles(dataFiles); }
      tempTop.setPendingX(new Integer(pendingCount));
    }

   /**
    * Rewinds both lists for the plain-text export.
    */
   public void startExportIterator()
    {
      recordIterator=recordList.iterator();
      errorIterator=errorList.iterator();
    }

   public boolean hasNextExportElement()
    {
      return recordIterator.hasNext();
    }

   /**
    * Returns one row as tab-separated text. Each value is cut at '\r' and followed by any warning
    * or error marker, and the row ends with the line code, with NOK if any cell has an error, or
    * with OK.
    */
   public String nextExportElement()
    {
      int i;
      StringBuffer sb=new StringBuffer();
      String[] myRecord=recordIterator.next();
      byte[] myError=errorIterator.next();
      boolean ef=false;
      for (i=startNum;i<sizeNum;i++)
       {
         String value=myRecord[i];
         if (value.equals("")) { ; }
         else
          {
            int l=value.indexOf('\r');
            if (l>0)
             appendString(sb,value.substring(0,l));
            else
             appendString(sb,value);
          }
         if (myError[i]>100)
          sb.append("<warning:").append(errorMessage[myError[i]-100]).append(">");
         else if (myError[i]>0)
          { ef=true;
            sb.append("<error:").append(errorMessage[myError[i]]).append(">");
          }
         sb.append('\t');
       }
      if (myError[sizeNum]>0)
       {
         if (myError[sizeNum]>100)
           sb.append("<warning:").append(errorMessage[myError[sizeNum]-100]);
         else
           sb.append("<error:").append(errorMessage[myError[sizeNum]]);
         sb.append(">");
       }
      else if (ef)
       { sb.append("NOK"); }
      else
       { sb.append("OK"); }
      return sb.toString();
    }

   /**
    * Moves the files recorded by the last nextElement call into the technical data directory,
    * under names built from level code 2, the bottom's id and a 1-based index. FTP sources become
    * pending tasks for later copying, while an uploaded zip is extracted at once.
    */
   public void ProcessFiles(Bottom bottom)
    {
      String value,zipNum,fileName;
      File permFile,tfile,zipFile,directory;
      zipFile=isFtpFile ? ftpFile : session.getZipTempFile();
      PendingTask pendingData;
      directory=session.getDataTechnDirectory();
      int i=0;
      while (i<dataFileNum1)
       {
         // i is advanced before the name is built, so file numbers start at 1 and match the
         // numbering in the contents string.
         value=dataFileNames[i++];
         fileName=FileString.getNewFileName(2,bottom.getId(),i);
         permFile=new File(directory,fileName);
         if (isFtpDirec)
          {
            tfile=new File(ftpDirec,value);
            pendingData=new PendingTask();
            // With an FTP directory the task type is 0, and the source is the file itself inside
            // that directory.
            pendingData.setTaskType(new Long(0));
            pendingData.setFromFile(tfile.getAbsolutePath());
            pendingData.setToFile(permFile.getAbsolutePath());
            session.addPendingTask(pendingData,bottom);
          }
         else if (isFtpFile)
          {
            // For an FTP archive the stored value is name\rentry; the entry number becomes the
            // task type, and the name goes into attribute1.
            int l=value.indexOf('\r');
            zipNum=value.substring(l+1);
            value=value.substring(0,l);
            pendingData=new PendingTask();
            pendingData.setTaskType(new Long(zipNum));
            pendingData.setFromFile(ftpFile.getAbsolutePath());
            pendingData.setAttribute1(value);
            pendingData.setToFile(permFile.getAbsolutePath());
            session.addPendingTask(pendingData,bottom);
          }
         else
          { ZipProcessor.getFile(zipFile,value,permFile); }
       }
    }

   /**
    * Works like the Bottom form, with level code 1 in the file name.
    */
   public void ProcessFiles(Middle middle)
    {
      String value,zipNum,fileName;
      File permFile,tfile,zipFile,directory;
      zipFile=isFtpFile ? ftpFile : session.getZipTempFile();
      PendingTask pendingData;
      directory=session.getDataTechnDirectory();
      int i=0;
      while (i<dataFileNum1)
       {
         value=dataFileNames[i++];
         fileName=FileString.getNewFileName(1,middle.getId(),i);
         permFile=new File(directory,fileName);
         if (isFtpDirec)
          {
            tfile=new File(ftpDirec,value);
            pendingData=new PendingTask();
            pendingData.setTaskType(new Long(0));
            pendingData.setFromFile(tfile.getAbsolutePath());
            pendingData.setToFile(permFile.getAbsolutePath());
            session.addPendingTask(pendingData,middle);
          }
         else if (isFtpFile)
          {
            int l=value.indexOf('\r');
            zipNum=value.substring(l+1);
            value=value.substring(0,l);
            pendingData=new PendingTask();
            pendingData.setTaskType(new Long(zipNum));
            pendingData.setFromFile(ftpFile.getAbsolutePath());
            pendingData.setAttribute1(value);
            pendingData.setToFile(permFile.getAbsolutePath());
            session.addPendingTask(pendingData,middle);
          }
         else
          { ZipProcessor.getFile(zipFile,value,permFile); }
       }
    }

   /**
    * Works like the Bottom form, with level code 0 in the file name.
    */
   public void ProcessFiles(Top top)
    {
      String value,zipNum,fileName;
      File permFile,tfile,zipFile,directory;
      zipFile=isFtpFile ? ftpFile : session.getZipTempFile();
      PendingTask pendingData;
      directory=session.getDataTechnDirectory();
      int i=0;
      while (i<dataFileNum1)
       {
         value=dataFileNames[i++];
         fileName=FileString.getNewFileName(0,top.getId(),i);
         permFile=new File(directory,fileName);
         if (isFtpDirec)
          {
            tfile=new File(ftpDirec,value);
            pendingData=new PendingTask();
            pendingData.setTaskType(new Long(0));
            pendingData.setFromFile(tfile.getAbsolutePath());
            pendingData.setToFile(permFile.getAbsolutePath());
            session.addPendingTask(pendingData,top);
          }
         else if (isFtpFile)
          {
            int l=value.indexOf('\r');
            zipNum=value.substring(l+1);
            value=value.substring(0,l);
            pendingData=new PendingTask();
            pendingData.setTaskType(new Long(zipNum));
            pendingData.setFromFile(ftpFile.getAbsolutePath());
            pendingData.setAttribute1(value);
            pendingData.setToFile(permFile.getAbsolutePath());
            session.addPendingTask(pendingData,top);
          }
         else
          { ZipProcessor.getFile(zipFile,value,permFile); }
       }
    }

 }
