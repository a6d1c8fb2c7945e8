/*
 * Checks that ObjectModelClassEnum maps an object's class to one of its constants, and gives null
 * when the object has no class or the class has no constant.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norbevia.developer.schemas.bibus._3.ClassEnum;
import com.norbevia.developer.schemas.bibus._3.ClassEnumProp;
import com.norbevia.developer.schemas.bibus._3.Nil;

import org.junit.Test;

public class ObjectModelClassEnumTest
{
  @Test
  public void namesTheClassOfAnObject()
  {
    Nil object = new Nil();
    assertNull(ObjectModelClassEnum.getObjectModelClassEnum(object));
    ClassEnumProp objectClass = new ClassEnumProp();
    objectClass.setValue(ClassEnum.fromString("powerPlay8ReportView"));
    object.setObjectClass(objectClass);
    // assertSame shows that the lookup returns the shared constant, not a new instance.
    assertSame(ObjectModelClassEnum.POWERPLAY8REPORTVIEW, ObjectModelClassEnum.getObjectModelClassEnum(object));

    objectClass.setValue(ClassEnum.reportView);
    assertSame(ObjectModelClassEnum.REPORT_VIEW, ObjectModelClassEnum.getObjectModelClassEnum(object));
    // A constant equals the ClassEnum it wraps, and its string form is that class name.
    assertTrue(ObjectModelClassEnum.REPORT_VIEW.equals(ClassEnum.reportView));
    assertEquals("reportView", ObjectModelClassEnum.REPORT_VIEW.toString());
    objectClass.setValue(ClassEnum.account);
    assertNull(ObjectModelClassEnum.getObjectModelClassEnum(object));
  }
}
