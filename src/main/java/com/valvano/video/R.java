package com.valvano.video;

public final class R {
  private R() {}
  public static final class array {
    public static int code_type=0x7f030003;
    private array() {}
  }
  public static final class color {
    public static int black=0x7f060021;
    public static int blue1=0x7f060024;
    public static int blue_text=0x7f06002a;
    public static int gray=0x7f06006a;
    public static int gray1=0x7f06006b;
    public static int gray2=0x7f06006c;
    public static int gray3=0x7f06006d;
    public static int gray4=0x7f06006e;
    public static int purple_200=0x7f060255;
    public static int purple_500=0x7f060256;
    public static int purple_700=0x7f060257;
    public static int red_delete=0x7f060259;
    public static int teal_200=0x7f060269;
    public static int teal_700=0x7f06026a;
    public static int transparent=0x7f060270;
    public static int white=0x7f060272;
    private color() {}
  }
  public static final class string {
    public static int add_key_pro_item=0x7f0f007d;
    public static int app_name=0x7f0f0080;
    private string() {}
  }
  public static final class style {
    public static int Theme_Test=0x7f100256;
    public static int set=0x7f100418;
    private style() {}
  }
}
