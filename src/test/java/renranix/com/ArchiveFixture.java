package renranix.com;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.hibernate.Transaction;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each test in a transaction on the seeded data base, rolled back at its end, with a new
 * UserHttpSess, and checks and imports batches as ArchiveServlet does.
 */
public abstract class ArchiveFixture {

  public static final String PERSONS = "Person.ID\tPerson.COHORT\tPerson.WEIGHT\tPerson.ENROLMENT\tPerson.GENDER\tPerson.COMMENT\n"
    + "P1\tA\t70.5\t2024-01-02 10:00\tmale\tfirst\n"
    + "P2\tB\t\t\tfemale\t\n";
  public static final String SAMPLES = "Person.ID\tSample.ID\tSample.TYPE\tSample.TISSUE\tSample.WEIGHT\tSample.LOCATION\n"
    + "P1\tS1\tBlood\tarm\t2.5\tFreezer A\n"
    + "P2\tS2\tSaliva\t\t\t\n";
  public static final String ALIQUOTS = "Sample.ID\tAliquot.ID\tAliquot.VOLUME\tAliquot.LOCATION\tAliquot.DATA FILE\n"
    + "S1\tA1\t0.5\tRack 1\tscan1.txt\n"
    + "S2\tA2\t\tRack 2\tscan2.txt\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  protected UserHttpSess sess;
  private Transaction tx;

  @Before
  public void begin() {
    tx = UserHttpSess.getSession().beginTransaction();
    sess = new UserHttpSess();
  }

  @After
  public void end() {
    tx.rollback();
  }

  protected File write(File file, String text) throws IOException {
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return file;
  }

  // a zip whose entry for each name holds "data of <name>"
  protected File zip(File file, String[] names) throws IOException {
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
    for (int i = 0; i < names.length; i++) {
      out.putNextEntry(new ZipEntry(names[i]));
      out.write(("data of " + names[i]).getBytes("UTF-8"));
      out.closeEntry();
    }
    out.close();
    return file;
  }

  // source null: the session's zip; "ftpZip" or "ftpFolder": ftpName in the FTP directory
  protected BatchAnalyser analyse(int level, String batch, String source, String ftpName) throws Exception {
    sess.setParameterTempFile(write(new File(folder.getRoot(), "batch.txt"), batch));
    return ArchiveServlet.analyse(sess, level, "raw", source, ftpName);
  }

  protected BatchAnalyser check(int level, String batch) throws Exception {
    return analyse(level, batch, null, null);
  }

  // imports the three levels' batches, the aliquots' data files from an uploaded zip
  protected void importAll() throws Exception {
    ArchiveServlet.importRecords(check(0, PERSONS), sess, 0);
    ArchiveServlet.importRecords(check(1, SAMPLES), sess, 1);
    sess.setZipTempFile(zip(folder.newFile("data.zip"), new String[] { "scan1.txt", "scan2.txt" }));
    ArchiveServlet.importRecords(check(2, ALIQUOTS), sess, 2);
    // the next request reads them anew
    UserHttpSess.getSession().flush();
    UserHttpSess.getSession().clear();
  }
}
