/*
 * Tests the metadata manager against the fixture archive. It covers per-level name and flag
 * lookups, required-column checks for uploads, upload template headers, the displayed and exported
 * value arrays of imported records, and column reordering driven by request parameters. Tests that
 * read record values call importAll first and then fetch rows through the shared Hibernate
 * session, ordered by id, so that fixed array indexes pick fixed records. Settings reach the
 * manager through a proxy request.
 */
package renranix.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import renranix.hibernate.Persistent;

public class MetadataManagerTest extends ArchiveFixture {

  // the level's records, read as the list and export read them
  private Persistent[] records(String className) {
    // Ordering by id makes records(...)[1] the row with the second-lowest id in every test;
    // className is the mapped entity name, such as Top, Middle or Bottom.
    List list = UserHttpSess.getSession().createQuery("from " + className + " r order by r.id").list();
    return (Persistent[]) list.toArray(new Persistent[list.size()]);
  }

  private static HttpServletRequest request(final HashMap params) {
    // A dynamic proxy acts as the servlet request: getParameter looks its first argument up in
    // params, and every other method returns null.
    return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
      new Class[] { HttpServletRequest.class }, new InvocationHandler() {
        public Object invoke(Object proxy, Method method, Object[] args) {
          return method.getName().equals("getParameter") ? params.get(args[0]) : null;
        }
      });
  }

  @Test
  public void lookupsAnswerPerLevel() {
    MetadataManager mdm = sess.getMetadataManager();
    // The field name ft01 resolves per level, giving kg for level 0 and g for the sample property.
    assertEquals("Weight (kg)", mdm.getLongName(0, "ft01"));
    assertEquals("Weight (g)", mdm.getPropertyLongName("sample", "ft01"));
    assertEquals("st09", mdm.getPersonLongName("st09"));
    assertEquals("Type", mdm.getSampleShortName("ivt01"));
    assertEquals("TYPE", mdm.getMiddleName("ivt01"));
    assertEquals("DATA FILE", mdm.getBottomName("dataFiles"));
    assertFalse(mdm.getPersonSortable("comment"));
    assertFalse(mdm.getPersonCanShowInReport("dataFiles"));
    assertTrue(mdm.getSampleCanShowInReport("ivt01"));
    // hasField takes a numeric level, and level 2 has a sample field while level 1 does not.
    assertTrue(mdm.hasField(2, "sample"));
    assertFalse(mdm.hasField(1, "sample"));
    assertEquals("ivt01", mdm.findParameter(1, "TYPE").getVisibleName());
    assertNull(mdm.findParameter(1, "COLOR"));

    // the required id and the vocabulary reference must have upload columns
    mdm.clearTempColumnNumber(0);
    // With only ID given a column, the check names GENDER as missing, with its Person. prefix;
    // once GENDER has column 4 it returns null.
    mdm.findParameter(0, "ID").setTempColumnNumber(3);
    assertEquals("Person.GENDER", mdm.checkRequiredParameter(0));
    mdm.findParameter(0, "GENDER").setTempColumnNumber(4);
    assertNull(mdm.checkRequiredParameter(0));
    // The input array is indexed by upload column, so slot 4 holds the parameter just given column
    // 4.
    assertEquals("vt15", mdm.getInputParameterArray(0, 5)[4].getVisibleName());
  }

  @Test
  public void aliquotSortAnswersFromAliquotMetadata() {
    MetadataManager mdm = sess.getMetadataManager();
    assertEquals("Volume (ml)", mdm.getPropertyLongName("aliquot", "ft01"));
    assertEquals("Sample", mdm.getPropertyShortName("aliquot", "sample"));
    assertTrue(mdm.getPropertySortable("aliquot", "sample"));
    // The aliquot level answers from its own metadata, which places sample in view column 2.
    assertEquals(2, mdm.getPropertyViewColumnNumber("aliquot", "sample"));
  }

  @Test
  public void templateHeaderListsUploadNames() {
    MetadataManager mdm = sess.getMetadataManager();
    // Only metadata with a positive view column is passed, in column order, and the header joins
    // the upload names with tabs.
    List params = UserHttpSess.getSession()
      .createQuery("from TopMetaData m where m.viewColumnNumber > :shown order by m.viewColumnNumber").setParameter("shown", 0).list();
    assertEquals("Person.ID\tPerson.COHORT\tPerson.WEIGHT\tPerson.ENROLMENT\tPerson.GENDER\tPerson.COMMENT",
      mdm.getTopParameterHeader(params));
    // only the properties that the level has
    assertEquals("Aliquot.ID\tAliquot.POSITION\tAliquot.VOLUME\tAliquot.PREPARED\tAliquot.COMMENT", mdm.getBottomParameterHeader(params));
    // Header names are looked up by number: 7 has the data-file name and 3 has none, giving null.
    assertEquals("DATA FILE", mdm.getParameterHeaderName(7));
    assertNull(mdm.getParameterHeaderName(3));
  }

  @Test
  public void listShowsConfiguredColumns() throws Exception {
    importAll();
    MetadataManager mdm = sess.getMetadataManager();
    String[] keys = mdm.getPersonKeyArray();
    // Keys run from visibleName to comment, with the configured fields between them in view column
    // order.
    assertArrayEquals(new String[] { "visibleName", "st01", "ft01", "dt01", "vt15", "comment" }, keys);
    // Display values show &nbsp; for unset numeric and date fields, an empty string for an unset
    // comment, and vocabulary entries by name.
    assertArrayEquals(new String[] { "P2", "B", "&nbsp;", "&nbsp;", "female", "" },
      records("Top")[1].getValueArray(mdm.getPersonIndexArray(), keys.length));
    keys = mdm.getSampleKeyArray();
    assertArrayEquals(new String[] { "S1", "P1", "Blood", "arm", "2.5", "&nbsp;", "Freezer A", "" },
      records("Middle")[0].getValueArray(mdm.getSampleIndexArray(), keys.length));
    keys = mdm.getAliquotKeyArray();
    assertArrayEquals(new String[] { "A2", "S2", null, "&nbsp;", "&nbsp;", "Rack 2", "" },
      records("Bottom")[1].getValueArray(mdm.getAliquotIndexArray(), keys.length));
  }

  @Test
  public void exportGivesPlainValues() throws Exception {
    importAll();
    MetadataManager mdm = sess.getMetadataManager();
    // Export gives empty strings where the list view gives &nbsp;, while null entries stay null.
    assertArrayEquals(new String[] { "P2", "B", "", "", "female", "" },
      records("Top")[1].getValueArrayForExport(mdm.getPersonIndexArray(), mdm.getPersonKeyArray().length));
    assertArrayEquals(new String[] { "S2", "P2", "Saliva", "", "", "", null, "" },
      records("Middle")[1].getValueArrayForExport(mdm.getSampleIndexArray(), mdm.getSampleKeyArray().length));
    assertArrayEquals(new String[] { "A2", "S2", null, "", "", "Rack 2", "" },
      records("Bottom")[1].getValueArrayForExport(mdm.getAliquotIndexArray(), mdm.getAliquotKeyArray().length));
  }

  @Test
  public void settingsReorderColumns() throws Exception {
    importAll();
    MetadataManager mdm = sess.getMetadataManager();
    HashMap params = new HashMap();
    // Parameter names combine level, short name and colNumb; the non-numeric Gender value and
    // every absent entry leave those columns out.
    params.put("person Id colNumb", "7");
    params.put("person Cohort colNumb", "3");
    params.put("person Gender colNumb", "x");
    params.put("sample Type colNumb", "1");
    mdm.setSettings(request(params));
    String[] keys = mdm.getPersonKeyArray();
    // Cohort (3) sorts before Id (7), and view numbers are then compacted, so visibleName ends up
    // in column 2.
    assertArrayEquals(new String[] { "st01", "visibleName" }, keys);
    assertEquals(2, mdm.getPersonMetaData("visibleName").getViewColumnNumber());
    assertArrayEquals(new String[] { "A", "P1" }, records("Top")[0].getValueArray(mdm.getPersonIndexArray(), keys.length));
    assertArrayEquals(new String[] { "ivt01" }, mdm.getSampleKeyArray());
    // No aliquot entries were sent, so the aliquot level keeps no columns.
    assertEquals(0, mdm.getAliquotKeyArray().length);
  }
}
