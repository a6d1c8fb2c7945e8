/*
 * Stores history details for task IDs and reads them back through TaskHistoryDetailRecord: sorted
 * by detail time, filtered by severity and detail class, counted by status, and deleted singly,
 * per task or all at once. Each stored detail gets a sub index within its task, starting at 1. The
 * last test checks that getNextSubIndex throws, instead of retrying forever, when its row insert
 * adds nothing.
 */
package com.norbevia.jsmcommon.tse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.norbevia.developer.schemas.bibus._3.BaseHistoryDetail;
import com.norbevia.developer.schemas.bibus._3.DateTimeProp;
import com.norbevia.developer.schemas.bibus._3.HistoryDetail;
import com.norbevia.developer.schemas.bibus._3.SeverityEnum;
import com.norbevia.developer.schemas.bibus._3.SeverityEnumProp;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.jsmcommon.TestSupport;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

public class TaskHistoryDetailRecordTest
{
  /** A second kind of history detail, for the class filter. */
  static class RunDetail extends BaseHistoryDetail
  {
    private static final long serialVersionUID = 1L;
  }

  @BeforeClass
  public static void setUp() throws Exception
  {
    TestSupport.installSchema("TaskHistoryDetailRecordTest");
  }

  /**
   * Wraps a severity in the property type taken by both the detail and the severity filter.
   */
  private static SeverityEnumProp severity(SeverityEnum value)
  {
    SeverityEnumProp prop = new SeverityEnumProp();
    prop.setValue(value);
    return prop;
  }

  /**
   * A detail with the given severity and text, timed at the given hour on one fixed day, so the
   * hour alone decides the time order.
   */
  private static HistoryDetail detail(SeverityEnum value, String text, int hour)
  {
    HistoryDetail detail = new HistoryDetail();
    detail.setSeverity(severity(value));
    StringProp textProp = new StringProp();
    textProp.setValue(text);
    detail.setDetail(textProp);
    Calendar time = Calendar.getInstance();
    time.set(2024, 0, 1, hour, 0, 0);
    DateTimeProp timeProp = new DateTimeProp();
    timeProp.setValue(time);
    detail.setDetailTime(timeProp);
    return detail;
  }

  private static String text(BaseHistoryDetail detail)
  {
    return ((HistoryDetail) detail).getDetail().getValue();
  }

  @Test
  public void addTaskDetailsStoresDetailsReadBackInTimeOrder() throws Exception
  {
    TaskID task = TaskID.create();
    Integer[] indexes = TaskPersistLayer.getInstance().addTaskDetails(task,
        new BaseHistoryDetail[] {detail(SeverityEnum.info, "started", 10), detail(SeverityEnum.error, "failed", 9)});

    // Sub indexes are handed out in argument order, starting at 1 for a new task.
    assertArrayEquals(new Integer[] {1, 2}, indexes);
    // The sorter orders by detail time, so failed at hour 9 comes before started at hour 10,
    // although it was stored second.
    BaseHistoryDetail[] read = new TaskHistoryDetailRecord(task, new TaskHistoryDetailRecord.DetailTimeSorter(true)).readAll();
    assertEquals(2, read.length);
    assertEquals("failed", text(read[0]));
    assertEquals("started", text(read[1]));
  }

  @Test
  public void filtersStatusesAndSubIndexes() throws Exception
  {
    TaskID task = TaskID.create();
    TaskHistoryDetailRecord record = TSEObjectFactory.getInstance().createTaskRunHistoryDetail(task);
    record.store(new BaseHistoryDetail[] {detail(SeverityEnum.info, "started", 10), detail(SeverityEnum.error, "failed", 11),
        new RunDetail()});

    // The severity filter matches exactly: the error filter finds only the error detail, and the
    // fatal filter finds nothing.
    assertEquals("failed", text(record.readAll(severity(SeverityEnum.error))[0]));
    assertEquals(0, record.readAll(severity(SeverityEnum.fatal)).length);
    assertEquals(RunDetail.class, record.readAll(RunDetail.class)[0].getClass());
    // Severity and class filters combine; passing null for both applies neither and returns all
    // three details.
    assertEquals("started", text(record.readAll(severity(SeverityEnum.info), HistoryDetail.class)[0]));
    assertEquals(3, record.readAll(null, null).length);

    // details of an inactive task carry its status
    assertArrayEquals(new Integer[] {4}, TaskPersistLayer.getInstance().addInactiveTaskDetails(task,
        new BaseHistoryDetail[] {new RunDetail()}));
    assertEquals(1, record.countByStatus(TaskStatus.INACTIVE.getId()));
    // The three details stored through the record carry status 0, alongside the one inactive
    // detail.
    assertEquals(3, record.countByStatus((byte) 0));
    // Sets the status of sub index 1 only, so exactly one detail now counts as completed.
    record.setStatus(1, TaskStatus.COMPLETED.getId());
    assertEquals(1, record.countByStatus(TaskStatus.COMPLETED.getId()));

    // the next sub index follows the larger of the last one recorded and the highest one stored
    record.deleteRecord(4);
    assertEquals(3, record.count());
    // After deleting 4, the highest stored index is 3 but the last recorded is 4, so the next is
    // 5; after delete() empties the task, the last recorded 5 gives 6.
    assertArrayEquals(new Integer[] {5}, record.store(new BaseHistoryDetail[] {new RunDetail()}));
    record.delete();
    assertEquals(0, record.count());
    assertArrayEquals(new Integer[] {6}, record.store(new BaseHistoryDetail[] {new RunDetail()}));
    // deleteAll takes task IDs as strings.
    TaskHistoryDetailRecord.deleteAll(new String[] {task.getID()});
    assertEquals(0, record.count());
  }

  @Test(timeout = 20000, expected = SQLException.class)
  public void aSubIndexRowThatCannotBeInsertedFailsInsteadOfHanging() throws Exception
  {
    // An insert that always reports zero rows added; getNextSubIndex must then throw SQLException,
    // and the timeout fails the test if it keeps retrying.
    NCTaskHistorySubIndexTable table = new NCTaskHistorySubIndexTable()
    {
      @Override
      protected int insertNewRow(Connection con, TaskID taskId, int lastSubIndexValue)
      {
        return 0;
      }
    };
    // A connection is opened for the call and closed in the finally block, even when the expected
    // exception is thrown.
    TaskPersistLayer.checkCreateConnection(false, -1);
    try
    {
      table.getNextSubIndex(TaskID.create());
    }
    finally
    {
      TaskPersistLayer.checkCloseConnection();
    }
  }
}
