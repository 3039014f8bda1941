/*
 * Tests the batch check and import through ArchiveServlet's analyse and importRecords on the
 * seeded database. They cover a batch's HTML table and text report, header and value errors, data
 * files looked up in an uploaded zip, an FTP zip or an FTP folder, ids compared with stored
 * records and with earlier lines, and the records, stored files and pending tasks that an import
 * leaves behind. Each test runs in the fixture's rolled-back transaction, so records imported by
 * one test are gone in the next. The helpers find a record by its visible name, find an aliquot's
 * pending task, and split a report into lines.
 */
package renranix.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Test;

import renranix.hibernate.Bottom;
import renranix.hibernate.Middle;
import renranix.hibernate.PendingTask;
import renranix.hibernate.Top;

public class BatchAnalyserTest extends ArchiveFixture {

  /**
   * An aliquot header without the volume column, so each line needs only sample id, aliquot id,
   * location and data file.
   */
  private static final String NEW_ALIQUOT = "Sample.ID\tAliquot.ID\tAliquot.LOCATION\tAliquot.DATA FILE\n";

  /**
   * Looks up the id by visible name and then loads the record. For a name not in the database,
   * checkObjectByName gives null and toString throws.
   */
  private Object find(Class cl, String name) {
    return sess.getObjectById(cl, sess.checkObjectByName(cl, name).toString());
  }

  /**
   * uniqueResult allows at most one task per aliquot name.
   */
  private PendingTask findTask(String aliquotName) {
    return (PendingTask) UserHttpSess.getSession().createQuery("from PendingTask t where t.bottom.visibleName = :name")
      .setParameter("name", aliquotName).uniqueResult();
  }

  /**
   * Joins the header and the export lines with newlines and splits them again, so lines[0] is the
   * header and lines[n] is batch line n.
   */
  private String[] report(BatchAnalyser analyser) {
    StringBuffer sb = new StringBuffer(analyser.getHeaderString());
    analyser.startExportIterator();
    while (analyser.hasNextExportElement()) {
      sb.append('\n').append(analyser.nextExportElement());
    }
    return sb.toString().split("\n");
  }

  /**
   * P3's weight "heavy" is not a number, so that cell gets the kluda id and the whole batch counts
   * as an error. Empty cells show as &nbsp;.
   */
  @Test
  public void checkShowsBatchAsHtmlTable() throws Exception {
    BatchAnalyser analyser = check(0, PERSONS + "P3\tC\theavy\t\tmale\t\n");
    assertEquals("<th>Person.ID</th><th>Person.COHORT</th><th>Person.WEIGHT</th><th>Person.ENROLMENT</th><th>Person.GENDER</th>"
      + "<th>Person.COMMENT</th>", analyser.getHeaderHTML());
    Iterator iter = analyser.iterator();
    assertEquals("<td>P1</td><td>A</td><td>70.5</td><td>2024-01-02 10:00</td><td>male</td><td>first</td>", iter.next());
    assertEquals("<td>P2</td><td>B</td><td>&nbsp;</td><td>&nbsp;</td><td>female</td><td>&nbsp;</td>", iter.next());
    assertEquals("<td>P3</td><td>C</td><td id=\"kluda\" title=\"Invalid value\">heavy</td><td>&nbsp;</td><td>male</td><td>&nbsp;</td>",
      iter.next());
    assertFalse(iter.hasNext());
    assertTrue(analyser.isError());
  }

  @Test
  public void reportEndsEachLineWithItsVerdict() throws Exception {
    // P3 has one field more than the six in the header, and P4 has four fewer. Each missing field
    // shows as "error" with its message. A good line ends with OK and a bad one with NOK, but the
    // too-long line ends with its error message instead.
    String[] lines = report(check(0, PERSONS + "P3\tC\t1\t\tmale\t\textra\nP4\tD\n"));
    assertEquals("Person.ID\tPerson.COHORT\tPerson.WEIGHT\tPerson.ENROLMENT\tPerson.GENDER\tPerson.COMMENT\tOK", lines[0]);
    assertEquals("P1\tA\t70.5\t2024-01-02 10:00\tmale\tfirst\tOK", lines[1]);
    assertEquals("P2\tB\t\t\tfemale\t\tOK", lines[2]);
    assertEquals("P3\tC\t1\t\tmale\t\t<error:Too many fields>", lines[3]);
    assertEquals("P4\tD\terror<error:Missing field>\terror<error:Missing field>\terror<error:Missing field>"
      + "\terror<error:Missing field>\tNOK", lines[4]);
  }

  @Test
  public void headerErrors() throws Exception {
    // an unknown keyword is a warning, and its column is ignored
    BatchAnalyser analyser = check(0, "Person.ID\tPerson.GENDER\tPerson.COLOR\nP5\tmale\tred\n");
    assertEquals("<th>Person.ID</th><th>Person.GENDER</th><th id=\"bridin\" title=\"Unknown keyword in header\">Person.COLOR</th>",
      analyser.getHeaderHTML());
    assertEquals("P5\tmale\tred<warning:Unknown keyword in header>\tOK", report(analyser)[1]);
    assertFalse(analyser.isError());

    // Person.GENDER is mandatory, so a header without it is a header error, noted at the end of
    // the header line.
    analyser = check(0, "Person.ID\tPerson.COHORT\nP5\tx\n");
    assertEquals("Person.ID\tPerson.COHORT\t<error:Mandatory keyword missing:Person.GENDER>", report(analyser)[0]);
    assertTrue(analyser.isHeaderError());

    // A sample batch needs a Person.ID column, and an aliquot batch needs a Sample.ID column.
    assertEquals("Sample.ID\tSample.TYPE\tSample.LOCATION\t<error:Missing Person id>",
      report(check(1, "Sample.ID\tSample.TYPE\tSample.LOCATION\n"))[0]);
    assertEquals("Aliquot.ID\tAliquot.LOCATION\t<error:Missing Sample id>", report(check(2, "Aliquot.ID\tAliquot.LOCATION\n"))[0]);
  }

  @Test
  public void valueErrors() throws Exception {
    // A comma decimal, month 13 (refused by the strict date parse) and a gender word that is not
    // among the known ones are each invalid.
    String[] lines = report(check(0, "Person.ID\tPerson.WEIGHT\tPerson.ENROLMENT\tPerson.GENDER\nP5\t7,5\t2024-13-01 10:00\tdragon\n"));
    assertEquals("P5\t7,5<error:Invalid value>\t2024-13-01 10:00<error:Invalid value>\tdragon<error:Invalid value>\tNOK", lines[1]);

    // Persons are imported first so that P1 exists as the parent. The empty Sample.TYPE is then
    // the only error, while the empty location is accepted.
    ArchiveServlet.importRecords(check(0, PERSONS), sess, 0);
    lines = report(check(1, "Person.ID\tSample.ID\tSample.TYPE\tSample.LOCATION\nP1\tS5\t\t\n"));
    assertEquals("P1\tS5\t<error:Mandatory value missing>\t\tNOK", lines[1]);
  }

  @Test
  public void dataFilesAreCheckedAgainstZipOrFtpFolder() throws Exception {
    ArchiveServlet.importRecords(check(0, PERSONS), sess, 0);
    ArchiveServlet.importRecords(check(1, SAMPLES), sess, 1);
    String batch = NEW_ALIQUOT + "S1\tA5\t\tscan1.txt\nS1\tA6\t\tlost.txt\nS1\tA7\t\tscan1.txt\n";

    // With no zip uploaded, the line has no error of its own, but isZipError is set, and the
    // servlet will not import while it is set.
    BatchAnalyser analyser = check(2, NEW_ALIQUOT + "S1\tA5\t\tscan1.txt\n");
    assertTrue(analyser.isZipError());
    assertFalse(analyser.isError());

    // Confirms that the fixture's zip opens as valid, then closes it again.
    sess.setZipTempFile(zip(folder.newFile("up.zip"), new String[] { "scan1.txt" }));
    ZipProcessor zipProc = new ZipProcessor(sess.getZipTempFile());
    assertTrue(zipProc.isZipOK());
    zipProc.closeFile();
    // A6 names a file that is not in the zip, and A7 reuses scan1.txt, which A5 already claimed in
    // the same batch.
    String[] lines = report(check(2, batch));
    assertEquals("S1\tA5\t\tscan1.txt\tOK", lines[1]);
    assertEquals("S1\tA6\t\tlost.txt<error:File not in zip>\tNOK", lines[2]);
    assertEquals("S1\tA7\t\tscan1.txt<error:File used repeatedly>\tNOK", lines[3]);

    // The uploaded zip is cleared, so the next checks find files only through the FTP source.
    sess.setZipTempFile(null);
    zip(new File(UserHttpSess.getFtpDirectory(), "test-check.zip"), new String[] { "scan1.txt" });
    lines = report(analyse(2, batch, "ftpZip", "test-check.zip"));
    assertEquals("S1\tA5\t\tscan1.txt\tOK", lines[1]);
    assertEquals("S1\tA6\t\tlost.txt<error:File not in zip>\tNOK", lines[2]);

    File direc = new File(UserHttpSess.getFtpDirectory(), "test-check");
    direc.mkdirs();
    write(new File(direc, "scan1.txt"), "scan");
    // In folder mode the same missing file gets the directory message instead of the zip one.
    lines = report(analyse(2, batch, "ftpFolder", "test-check"));
    assertEquals("S1\tA5\t\tscan1.txt\tOK", lines[1]);
    assertEquals("S1\tA6\t\tlost.txt<error:File not in directory>\tNOK", lines[2]);
  }

  @Test
  public void idsAreCheckedAgainstTheDataBase() throws Exception {
    importAll();
    // After importAll, the same persons batch clashes with its own stored ids.
    assertEquals("P1<error:Duplicate id in data base>\tA\t70.5\t2024-01-02 10:00\tmale\tfirst\tNOK", report(check(0, PERSONS))[1]);

    // An unknown parent gives "Object not exists", and a stored child id gives "Duplicate id in
    // data base".
    String[] lines = report(check(1, "Person.ID\tSample.ID\tSample.TYPE\tSample.LOCATION\nP9\tS9\tBlood\t\nP1\tS1\tBlood\t\n"));
    assertEquals("P9<error:Object not exists>\tS9\tBlood\t\tNOK", lines[1]);
    assertEquals("P1\tS1<error:Duplicate id in data base>\tBlood\t\tNOK", lines[2]);

    // A8 is new, so its first line is OK; its second line gets the same duplicate message that a
    // stored id gets.
    lines = report(check(2, "Sample.ID\tAliquot.ID\tAliquot.LOCATION\nS9\tA9\t\nS1\tA1\t\nS1\tA8\t\nS1\tA8\t\n"));
    assertEquals("S9<error:Object not exists>\tA9\t\tNOK", lines[1]);
    assertEquals("S1\tA1<error:Duplicate id in data base>\t\tNOK", lines[2]);
    assertEquals("S1\tA8\t\tOK", lines[3]);
    assertEquals("S1\tA8<error:Duplicate id in data base>\t\tNOK", lines[4]);

    // a new id given twice in one batch
    lines = report(check(0, "Person.ID\tPerson.GENDER\nP8\tmale\nP8\tfemale\n"));
    assertEquals("P8\tmale\tOK", lines[1]);
    assertEquals("P8<error:Duplicate id in data base>\tfemale\tNOK", lines[2]);
    lines = report(check(1, "Person.ID\tSample.ID\tSample.TYPE\tSample.LOCATION\nP1\tS8\tBlood\t\nP1\tS8\tBlood\t\n"));
    assertEquals("P1\tS8<error:Duplicate id in data base>\tBlood\t\tNOK", lines[2]);
  }

  @Test
  public void importSavesRecordsWithValuesParentAndCreator() throws Exception {
    // Each column lands in its own property: COHORT in st01, WEIGHT in ft01, ENROLMENT in dt01,
    // and GENDER as the vt15 vocabulary entry. The creator is the user that the login setting
    // names, here admin.
    importAll();
    Top person = (Top) find(Top.class, "P1");
    assertEquals("A", person.getSt01());
    assertEquals(Double.valueOf(70.5), person.getFt01());
    assertEquals(Util.getDateTimeValue("2024-01-02 10:00", 2).getTime(), person.getDt01().getTime());
    assertEquals("male", person.getVt15().getVisibleName());
    assertEquals("first", person.getComment());
    assertEquals("admin", person.getCreator().getLoginName());

    // TYPE and LOCATION are stored as the vocabulary references ivt01 and vt12, and the parent
    // comes from the Person.ID column.
    Middle sample = (Middle) find(Middle.class, "S1");
    assertEquals("P1", sample.getParent().getVisibleName());
    assertEquals("Blood", sample.getIvt01().getVisibleName());
    assertEquals("Freezer A", sample.getVt12().getVisibleName());

    Bottom aliquot = (Bottom) find(Bottom.class, "A1");
    assertEquals("S1", aliquot.getParent().getVisibleName());
    assertEquals("Rack 1", aliquot.getVt03().getVisibleName());
    assertEquals(Double.valueOf(0.5), aliquot.getFt01());

    // the parent id column after the record's own keeps the record's name
    ArchiveServlet.importRecords(check(1, "Sample.ID\tPerson.ID\tSample.TYPE\tSample.LOCATION\nS3\tP1\tBlood\t\n"), sess, 1);
    // S3 was imported with Person.ID after Sample.ID. This aliquot names S3 as its parent, so
    // finding that parent shows that S3 was saved under its own name.
    ArchiveServlet.importRecords(check(2, "Aliquot.ID\tSample.ID\tAliquot.LOCATION\nA3\tS3\t\n"), sess, 2);
    assertEquals("S3", ((Bottom) find(Bottom.class, "A3")).getParent().getVisibleName());
  }

  @Test
  public void dataFilesAreStoredOrQueued() throws Exception {
    importAll();
    Bottom aliquot = (Bottom) find(Bottom.class, "A1");
    // The dataFiles string starts with \r and holds file 1 with type raw and its original name.
    // The file's bytes were copied from the upload into the data directory as 2_<id>_1, and the
    // aliquot is not pending.
    assertEquals("\r1\traw\tscan1.txt\r", aliquot.getDataFiles());
    File stored = new File(sess.getDataTechnDirectory(), FileString.getNewFileName(2, aliquot.getId(), 1));
    assertEquals("data of scan1.txt", new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
    assertFalse(aliquot.isPending());

    // a zip in the FTP directory: a task that takes the file from the zip entry by its number
    zip(new File(UserHttpSess.getFtpDirectory(), "test-import.zip"), new String[] { "other.txt", "scan3.txt" });
    // Nothing is stored yet: task type 2 keeps the entry name in attribute1 and, as its target,
    // the same path that a direct upload would write. The aliquot is marked pending, and the
    // task's creator is admin.
    ArchiveServlet.importRecords(analyse(2, NEW_ALIQUOT + "S1\tA3\t\tscan3.txt\n", "ftpZip", "test-import.zip"), sess, 2);
    PendingTask task = findTask("A3");
    assertEquals(Long.valueOf(2), task.getTaskType());
    assertEquals("scan3.txt", task.getAttribute1());
    assertEquals(new File(sess.getDataTechnDirectory(), FileString.getNewFileName(2, task.getBottom().getId(), 1)).getAbsolutePath(),
      task.getToFile());
    assertTrue(task.getBottom().isPending());
    assertEquals("admin", task.getCreator().getLoginName());

    // a folder in the FTP directory: a copy task
    File direc = new File(UserHttpSess.getFtpDirectory(), "test-import");
    direc.mkdirs();
    write(new File(direc, "scan4.txt"), "scan");
    // A folder source gives a task of type 0, whose source path is the named file inside that
    // folder.
    ArchiveServlet.importRecords(analyse(2, NEW_ALIQUOT + "S1\tA4\t\tscan4.txt\n", "ftpFolder", "test-import"), sess, 2);
    task = findTask("A4");
    assertEquals(Long.valueOf(0), task.getTaskType());
    assertEquals(new File(direc, "scan4.txt").getAbsolutePath(), task.getFromFile());
  }
}
