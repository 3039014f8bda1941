/*
 * Serves the archive's pages. GET shows a level's records as an HTML table, as tab-separated text,
 * or as a form of column numbers. POST either stores those numbers, or saves the uploaded batch
 * and zip to temp files, checks them with a BatchAnalyser and then reports, shows or imports the
 * lines. service wraps each request in one Hibernate transaction on the current session, and
 * analyse and importRecords run inside it. The per-user UserHttpSess carries the metadata manager,
 * and it carries the two temp files from saveUpload to the analyser until doPost clears them in
 * its finally block.
 */
package renranix.com;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import org.hibernate.Session;
import org.hibernate.Transaction;

import renranix.hibernate.Bottom;
import renranix.hibernate.Middle;
import renranix.hibernate.Persistent;
import renranix.hibernate.TempMetaData;
import renranix.hibernate.Top;

/**
 * The web start: batch check, report and import, the list and export of a level, and the column
 * settings. Each request runs in one data base transaction, and the HTTP session keeps one
 * UserHttpSess. The parameter level is 0 for persons, 1 for samples and 2 for aliquots.
 */
public final class ArchiveServlet extends HttpServlet {

  /**
   * Indexed by the level number 0, 1 or 2, and used for page headings and the import message.
   */
  private static final String[] className = { "person", "sample", "aliquot" };
  /**
   * The mapped record class of each level. writeList builds its HQL from the full class name, for
   * example "from renranix.hibernate.Middle r order by r.id" for level 1.
   */
  private static final Class[] recordClass = { Top.class, Middle.class, Bottom.class };
  /**
   * CSS shared by every page. The kluda and bridin ids are the ids that the analyser's HTML gives
   * to error cells (red) and warning cells (yellow).
   */
  private static final String style = "<style>td,th{border:1px solid #999;padding:2px 6px} [id=kluda]{background:#f99} [id=bridin]{background:#ff9}</style>";

  /**
   * The transaction is begun before dispatching to doGet or doPost, and it is committed only when
   * the handler returns normally. Any exception leads to a rollback and is rethrown wrapped in a
   * ServletException, so none of the records saved by a failed request are committed.
   */
  protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    Transaction tx = UserHttpSess.getSession().beginTransaction();
    try {
      super.service(request,response);
      tx.commit();
    }
    catch( Exception ex ) {
      // commit itself may throw after ending the transaction, so rollback is tried only while the
      // transaction is still active.
      if( tx.isActive() )
        tx.rollback();
      throw new ServletException(ex);
    }
  }

  /**
   * Finds or creates the UserHttpSess under the attribute userHttpSess, so a user's metadata
   * manager and column settings last across requests.
   */
  private static UserHttpSess getUserHttpSess(HttpServletRequest request) {
    HttpSession httpSession = request.getSession();
    UserHttpSess sess = (UserHttpSess)httpSession.getAttribute("userHttpSess");
    if( sess == null ) {
      sess = new UserHttpSess();
      httpSession.setAttribute("userHttpSess",sess);
    }
    return sess;
  }

  // list, export and the settings form
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    UserHttpSess sess = getUserHttpSess(request);
    // There is no default level: if the parameter is missing, parseInt throws, and service turns
    // that into a ServletException with a rollback.
    int level = Integer.parseInt(request.getParameter("level"));
    String action = request.getParameter("action");
    // Any other action, including none, shows the HTML list.
    if( "export".equals(action) ) {
      response.setContentType("text/plain;charset=UTF-8");
      writeList(sess,level,true,response.getWriter());
    }
    else if( "settings".equals(action) ) {
      response.setContentType("text/html;charset=UTF-8");
      writeSettings(sess,level,response.getWriter());
    }
    else {
      response.setContentType("text/html;charset=UTF-8");
      writeList(sess,level,false,response.getWriter());
    }
  }

  // the column settings' submit, and the batch check, report and import
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    UserHttpSess sess = getUserHttpSess(request);
    int level = Integer.parseInt(request.getParameter("level"));
    String action = request.getParameter("action");
    if( "settings".equals(action) ) {
      // setSettings reads the submitted colNumb fields, and the list is redrawn at once with the
      // new columns.
      sess.getMetadataManager().setSettings(request);
      response.setContentType("text/html;charset=UTF-8");
      writeList(sess,level,false,response.getWriter());
      return;
    }
    // Both uploads go into the session before checking, because analyse hands the session to the
    // analyser. An empty or absent part gives null.
    sess.setParameterTempFile( saveUpload(request.getPart("batch")) );
    sess.setZipTempFile( saveUpload(request.getPart("zip")) );
    try {
      // The check runs for every action. Import goes ahead only when the check found no error.
      BatchAnalyser analyser = analyse(sess,level,request.getParameter("dataType"),request.getParameter("source"),request.getParameter("ftpName"));
      // The report is plain text: the header line, then one line per batch line ending with its
      // verdict. Nothing is imported.
      if( "report".equals(action) ) {
        response.setContentType("text/plain;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println(analyser.getHeaderString());
        analyser.startExportIterator();
        while( analyser.hasNextExportElement() )
          out.println(analyser.nextExportElement());
        return;
      }
      response.setContentType("text/html;charset=UTF-8");
      PrintWriter out = response.getWriter();
      out.println("<html><head><title>renranix</title>" + style + "</head><body>");
      // Records are saved only when the analyser reports neither an error nor a zip error.
      // Otherwise an import attempt falls through to the same table that a plain check shows,
      // after a "Nothing imported" notice.
      if( "import".equals(action) && !analyser.isError() && !analyser.isZipError() ) {
        int count = importRecords(analyser,sess,level);
        out.println("<p>Imported " + count + " record(s) of " + className[level] + ".</p>");
        out.println("<p><a href='archive?action=list&level=" + level + "'>List</a></p></body></html>");
        return;
      }
      if( "import".equals(action) )
        out.println("<p>Nothing imported.</p>");
      if( analyser.isZipError() )
        out.println("<p>The zip of the data files is missing.</p>");
      // Each batch line is shown as the analyser marked it, with its errors and warnings.
      out.println("<table><tr>" + analyser.getHeaderHTML() + "</tr>");
      Iterator iter = analyser.iterator();
      while( iter.hasNext() )
        out.println("<tr>" + iter.next() + "</tr>");
      out.println("</table><p><a href='index.html'>Back</a></p></body></html>");
    }
    catch( Exception ex ) {
      // Wrapping lets service roll back the transaction. The finally block below still runs before
      // the exception leaves this method.
      throw new ServletException(ex);
    }
    finally {
      // Whatever happened, the temp files are deleted and the session's references are cleared, so
      // the next request starts with no leftover upload.
      deleteUpload(sess.getParameterTempFile());
      deleteUpload(sess.getZipTempFile());
      sess.setParameterTempFile(null);
      sess.setZipTempFile(null);
    }
  }

  /**
   * Checks the session's batch file for a level. Data files come from the session's zip, or with
   * source "ftpZip" or "ftpFolder" from the zip or folder ftpName in the FTP directory. Each line
   * names its record and its parents.
   */
  public static BatchAnalyser analyse(UserHttpSess sess, int level, String dataType, String source, String ftpName) throws Exception {
    // dataType becomes the type in every data file entry of the import, for example raw in
    // "1\traw\tscan1.txt".
    BatchAnalyser analyser = new BatchAnalyser(sess,level);
    analyser.saveTypes(dataType);
    analyser.saveImportIds(1);
    if( "ftpZip".equals(source) )
      analyser.saveFtpName(ftpName);
    else if( "ftpFolder".equals(source) )
      analyser.saveFtpDirec(ftpName);
    analyser.startOfAnalysis();
    analyser.endOfAnalysis();
    return analyser;
  }

  /**
   * Saves each line of a checked batch as a new record of the level, with the session's user as
   * creator, then stores or queues its data files. Returns the number of records.
   */
  public static int importRecords(BatchAnalyser analyser, UserHttpSess sess, int level) throws Exception {
    // The current Hibernate session is used, so the records join the caller's open transaction and
    // are committed or rolled back with it.
    Session session = UserHttpSess.getSession();
    int count = 0;
    // startIterator begins the walk over the checked lines, and each nextElement fills one new
    // record from its line.
    analyser.startIterator();
    while( analyser.hasNextElement() ) {
      // The three branches differ only in the record class, and any level other than 0 or 1 makes
      // aliquots. Each record is saved before ProcessFiles, so it already has the generated id
      // that its stored file name contains, for example 2_15_1 for file 1 of aliquot 15.
      if( level == 0 ) {
        Top top = new Top();
        analyser.nextElement(top);
        top.setCreateInfo(sess.getUser());
        session.save(top);
        analyser.ProcessFiles(top);
      }
      else if( level == 1 ) {
        Middle middle = new Middle();
        analyser.nextElement(middle);
        middle.setCreateInfo(sess.getUser());
        session.save(middle);
        analyser.ProcessFiles(middle);
      }
      else {
        Bottom bottom = new Bottom();
        analyser.nextElement(bottom);
        bottom.setCreateInfo(sess.getUser());
        session.save(bottom);
        analyser.ProcessFiles(bottom);
      }
      count ++;
    }
    return count;
  }

  // an uploaded file as a temp file, or null when none was chosen
  private static File saveUpload(Part part) throws IOException {
    // A missing part and a zero-byte upload both count as no file, so the session keeps null.
    if( part == null || part.getSize() == 0 )
      return null;
    // createTempFile already creates an empty file, hence REPLACE_EXISTING for the copy.
    File file = File.createTempFile("renranix",".upload");
    Files.copy(part.getInputStream(),file.toPath(),StandardCopyOption.REPLACE_EXISTING);
    return file;
  }

  /**
   * Accepts the null that saveUpload leaves when no file was chosen.
   */
  private static void deleteUpload(File file) {
    if( file != null )
      file.delete();
  }

  /**
   * Any level other than 0 or 1 gets the aliquot arrays, as in the next two helpers.
   */
  private static String[] getKeyArray(MetadataManager mdm, int level) {
    switch( level ) {
      case 0 : return mdm.getPersonKeyArray();
      case 1 : return mdm.getSampleKeyArray();
      default: return mdm.getAliquotKeyArray();
    }
  }

  /**
   * Goes together with the key array: writeList passes it to each record, with the key count, to
   * get one value per column.
   */
  private static byte[] getIndexArray(MetadataManager mdm, int level) {
    switch( level ) {
      case 0 : return mdm.getPersonIndexArray();
      case 1 : return mdm.getSampleIndexArray();
      default: return mdm.getAliquotIndexArray();
    }
  }

  private static Collection getMetaData(MetadataManager mdm, int level) {
    switch( level ) {
      case 0 : return mdm.getPersonMetaData();
      case 1 : return mdm.getSampleMetaData();
      default: return mdm.getAliquotMetaData();
    }
  }

  /**
   * The level's records in the configured columns: an HTML table, or tab-separated text for the
   * export. An empty value shows as &nbsp; in the table and as "" in the export.
   */
  private static void writeList(UserHttpSess sess, int level, boolean export, PrintWriter out) {
    MetadataManager mdm = sess.getMetadataManager();
    String[] keys = getKeyArray(mdm,level);
    byte[] index = getIndexArray(mdm,level);
    // All records of the level are loaded at once, in id order.
    List records = UserHttpSess.getSession().createQuery("from " + recordClass[level].getName() + " r order by r.id").list();
    // These strings wrap the cells. For the HTML header row they are <tr><th>, </th><th> and
    // </th></tr>; for export they are nothing, a tab and nothing, so two columns give
    // "LongA\tLongB".
    String begin = export ? "" : "<tr><th>",between = export ? "\t" : "</th><th>",end = export ? "" : "</th></tr>";
    if( !export )
      out.println("<html><head><title>renranix</title>" + style + "</head><body><h3>" + className[level] + "</h3><table>");
    StringBuffer line = new StringBuffer(begin);
    for( int i = 0; i < keys.length; i ++ ) {
      if( i > 0 )
        line.append(between);
      // The header shows each key's long name for this level.
      line.append(mdm.getLongName(level,keys[i]));
    }
    out.println(line.append(end));
    // Only the HTML strings switch to td cells for the data rows; the export strings stay as they
    // are.
    if( !export ) {
      begin = "<tr><td>";
      between = "</td><td>";
      end = "</td></tr>";
    }
    Iterator iter = records.iterator();
    while( iter.hasNext() ) {
      Persistent record = (Persistent)iter.next();
      // The export and the table each take their own variant of the record's values.
      String[] values = export ? record.getValueArrayForExport(index,keys.length) : record.getValueArray(index,keys.length);
      line = new StringBuffer(begin);
      // The loop runs over the values the record returns, not over the keys.
      for( int i = 0; i < values.length; i ++ ) {
        if( i > 0 )
          line.append(between);
        line.append(values[i] != null ? values[i] : (export ? "" : "&nbsp;"));
      }
      out.println(line.append(end));
    }
    if( !export )
      out.println("</table><p><a href='archive?action=settings&level=" + level + "'>Column settings</a> <a href='index.html'>Back</a></p></body></html>");
  }

  /**
   * One field "<class> <short name> colNumb" per property of each level, in the order that
   * createOrderMetaData gives, holding its view column number (0 hides it).
   */
  private static void writeSettings(UserHttpSess sess, int level, PrintWriter out) {
    MetadataManager mdm = sess.getMetadataManager();
    out.println("<html><head><title>renranix</title>" + style + "</head><body><form method='post' action='archive'>");
    out.println("<input type='hidden' name='action' value='settings'><input type='hidden' name='level' value='" + level + "'>");
    // The form always covers all three levels. level only goes into the hidden field, so that the
    // submit redraws that level's list.
    for( int n = 0; n < 3; n ++ ) {
      out.println("<h3>" + className[n] + "</h3><table>");
      Iterator iter = mdm.createOrderMetaData(getMetaData(mdm,n)).iterator();
      while( iter.hasNext() ) {
        TempMetaData data = (TempMetaData)iter.next();
        out.println("<tr><td>" + data.getLongName() + "</td><td><input size='3' name='" + className[n] + " " + data.getShortName()
          + " colNumb' value='" + data.getViewColumnNumber() + "'></td></tr>");
      }
      out.println("</table>");
    }
    out.println("<p><input type='submit' value='Save and show the list'></p></form></body></html>");
  }
}
