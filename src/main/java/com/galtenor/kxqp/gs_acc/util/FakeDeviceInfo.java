/*
 * Serializable holder pairing a device's real brand, device, model and name with replacement
 * values for the same four fields. All eight fields are public and can be changed after
 * construction.
 */
package com.galtenor.kxqp.gs_acc.util;

import java.io.Serializable;

/**
 * 用来保存设备假信息的对象
 */
public class FakeDeviceInfo implements Serializable {
  public String realBrand;
  public String realDevice;
  public String realModel;
  public String realName;
  public String fakeBrand;
  public String fakeDevice;
  public String fakeModel;
  public String fakeName;

  /**
   * All eight arguments are strings, so order matters: the four real values first, then the four
   * fake values in the same field order.
   */
  public FakeDeviceInfo(String realBrand, String realDevice, String realModel, String realName,
      String fakeBrand, String fakeDevice, String fakeModel, String fakeName) {
    this.realBrand = realBrand;
    this.realDevice = realDevice;
    this.realModel = realModel;
    this.realName = realName;
    this.fakeBrand = fakeBrand;
    this.fakeDevice = fakeDevice;
    this.fakeModel = fakeModel;
    this.fakeName = fakeName;
  }
}
