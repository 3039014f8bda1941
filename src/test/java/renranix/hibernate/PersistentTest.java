/*
 * Tests record-level helpers of the persistent classes: compareWith clearing per-field flags,
 * creation and modification stamps, HTML option prompters, the naming helpers of VocabulName and
 * TypeName, and task and pending state.
 */
package renranix.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import renranix.com.ArchiveFixture;
import renranix.com.MetadataManager;
import renranix.com.UserHttpSess;
import renranix.com.Util;

public class PersistentTest extends ArchiveFixture {

  @Test
  public void compareWithClearsTheFlagsOfDifferingFields() {
    MetadataManager mdm = sess.getMetadataManager();
    VT15 male = (VT15) sess.getObjectById(VT15.class, sess.checkObjectByName(VT15.class, "male").toString());
    // vtIds is indexed by vocabulary number, so slot 15 carries the id of male for vt15
    // comparisons.
    Long[] vtIds = new Long[17];
    vtIds[15] = male.getId();
    // One flag per row number; compareWith only clears flags, so each group refills them with
    // true.
    boolean[] flags = new boolean[VocabulName.getTotalCount()];
    Arrays.fill(flags, true);
    Top firstTop = new Top();
    Top secondTop = new Top();
    firstTop.setSt01("A");
    secondTop.setSt01("B");
    firstTop.setFt01(Double.valueOf(1.5));
    secondTop.setFt01(Double.valueOf(1.5));
    secondTop.setVt15(male);
    firstTop.compareWith(secondTop, mdm, flags, vtIds);
    // Differing st01 clears flag 41, equal ft01 keeps 61, and vt15 keeps 35 while the other
    // record's value matches vtIds[15].
    assertFalse(flags[41]);
    assertTrue(flags[61]);
    assertTrue(flags[35]);
    secondTop.setVt15(null);
    firstTop.compareWith(secondTop, mdm, flags, vtIds);
    // A null vt15 no longer matches vtIds[15], so flag 35 is cleared.
    assertFalse(flags[35]);

    Arrays.fill(flags, true);
    Middle secondMiddle = new Middle();
    secondMiddle.setDt01(new java.util.Date());
    new Middle().compareWith(secondMiddle, mdm, flags, vtIds);
    // An unset date against a set one counts as differing and clears 71, while st01, null on both
    // sides, keeps 41.
    assertFalse(flags[71]);
    assertTrue(flags[41]);

    // st02 is no aliquot property, so it is not compared
    Arrays.fill(flags, true);
    Bottom firstBottom = new Bottom();
    Bottom secondBottom = new Bottom();
    firstBottom.setFt01(Double.valueOf(1.0));
    secondBottom.setFt01(Double.valueOf(2.0));
    secondBottom.setSt02("x");
    firstBottom.compareWith(secondBottom, mdm, flags, vtIds);
    // Unequal ft01 values clear flag 61.
    assertFalse(flags[61]);
    assertTrue(flags[42]);
  }

  @Test
  public void createAndModifyInfo() {
    Top top = new Top();
    top.setCreateInfo(sess.getUser());
    // setCreateInfo also fills the modifier, so both rows name admin and show their stamps through
    // truncateTime.
    assertEquals("<tr><td>&nbsp;</td><td>Created by &nbsp;admin&nbsp; Create data &nbsp;" + Util.truncateTime(top.getCreateDate())
      + "</td></tr><tr><td>&nbsp;</td><td>Modified by &nbsp;admin&nbsp; Modify data &nbsp;" + Util.truncateTime(top.getModifDate())
      + "</td></tr>", top.getCreateAndModifyString());
    User other = new User();
    other.setLoginName("eve");
    // setModifInfo changes only the modified row.
    top.setModifInfo(other);
    assertTrue(top.getCreateAndModifyString().contains("Modified by &nbsp;eve"));
    top.setComment("a < b\nnext");
    // The visual comment escapes < and turns each newline into <br>.
    assertEquals("a &lt; b<br>next", top.getVisualComment());
  }

  @Test
  public void formOptions() {
    // Code 3 marks float as the selected option; a null code selects none.
    assertTrue(TypeName.getTypePrompter(Integer.valueOf(3)).contains("<option selected value=\"3\">float<option value=\"4\">"));
    assertFalse(TypeName.getTypePrompter(null).contains("selected"));
    assertEquals("datetime", TypeName.getVisibleName(Integer.valueOf(6)));
    assertEquals("undefined", TypeName.getVisibleName(Integer.valueOf(TypeName.BAD_TYPE)));
    assertEquals(Integer.valueOf(3), TypeName.getBaseType("float"));
    // The field prompter selects the given field and lists visibleName, but leaves out aliquots.
    String fields = MetadataManager.getClassFieldPrompter(Middle.class, "st01");
    assertTrue(fields.contains("<option selected value='st01'>st01<option value='st02'>"));
    assertTrue(fields.contains("<option value='visibleName'>visibleName"));
    assertFalse(fields.contains("aliquots"));
  }

  @Test
  public void tableAndFieldNaming() throws Exception {
    assertEquals("Person genders", VocabulName.getTableName(15));
    assertEquals("Gender", VocabulName.getVocabularyFieldName(15));
    assertEquals("vt05", VocabulName.getFieldNameVT(5));
    assertEquals("renranix.hibernate.VT05", VocabulName.getClassNameVT(5));
    assertEquals("setDt03", VocabulName.getSetMethodNameDT(3));
    assertEquals(IVT01.class, VocabulName.getIdentificyClass(1));
    // getRowNumber maps a field name to its flag index, with 62 for ft02 and 12 for ivt01; st09
    // yields 0.
    assertEquals(62, VocabulName.getRowNumber("ft02"));
    assertEquals(12, VocabulName.getRowNumber("ivt01"));
    assertEquals(0, VocabulName.getRowNumber("st09"));
    assertEquals(6, VocabulName.getNameType("dt03"));
    assertEquals("Sample.", VocabulName.getMiddlePrefix());
  }

  @Test
  public void recordAndTaskHelpers() {
    Middle middle = new Middle();
    middle.setSt02("x");
    assertEquals("x", middle.getValue("st02"));
    assertNull(middle.getValue("nothing"));

    PendingTask task = new PendingTask();
    task.setCreateInfo(sess.getUser());
    UserHttpSess.getSession().save(task);
    // The id exists only after save, so the title is built afterwards.
    assertEquals("title=\"Id=" + task.getId() + "\"", task.getIdAsTitle());
    assertEquals("", task.getVisibleBatchId());

    Bottom bottom = new Bottom();
    assertFalse(bottom.isPending() || bottom.isFileError());
    // A positive pendingX means pending; -1 means a file error and not pending.
    bottom.setPendingX(Integer.valueOf(2));
    assertTrue(bottom.isPending());
    bottom.setPendingX(Integer.valueOf(-1));
    assertTrue(bottom.isFileError());
    assertFalse(bottom.isPending());
  }
}
