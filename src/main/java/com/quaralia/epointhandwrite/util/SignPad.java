/*
 * Collects the string keys, type names, method names and int codes that the handwriting module
 * shares, as public static fields. The popups in this module save the user's pen width, pen colour
 * and eraser width to ConfigStore under SIGN_PAINT_WIDTH, SIGN_PAINT_COLOR and SIGN_ERASER_WIDTH.
 * Whatever reads those settings back must use the same keys.
 */
package com.quaralia.epointhandwrite.util;

/**
 * Every field is static and non-final, so a value assigned at run time replaces the literal below
 * for every caller that reads it afterwards.
 */
public class SignPad {
	/**
	 * 手写板/签批一(文件夹名)
	 */
	public static String SIGN_FOLEDR_NAME = "SignPad";
	/**
	 * 签批时的画笔宽度
	 */
	public static String SIGN_PAINT_WIDTH = "strokewidth";
	/**
	 * 签批时画笔颜色
	 */
	public static String SIGN_PAINT_COLOR = "penColor";
	/**
	 * 签批时橡皮的宽度
	 */
	public static String SIGN_ERASER_WIDTH = "eraserwidth";
	/**
	 * 签批时手写版中内部信息集合
	 */
	public static String INFO_LIST = "infolist ";
	/**
	 * 手写版将图片保存后的路径
	 */
	public static String PATH = "path";

	public static String SIGN_FILE_PATH = "ejs_SignFilePath";

	public static String SIGN_EJS_DATA = "resultData";

	public static String SIGN_FOLDER_PATH = "directory";

	public static String SIGN_RECORD_TIME = "SignRecordTime";

	public static String SIGN_CANVASRATIO = "canvasRatio";

	public static String SIGN_WHITEBOARD_FIRST = "show_whiteboard";

	public static String SIGN_ORITATION = "signorientation";

	public static String SIGN_ISGUIDEOPEN = "isGuideOpen";
//	是否不能粘贴图片
	public static String SIGN_ISPAGING="ispaging";
//	是否黑白
	public static String SIGN_ISOPAQE="isopaque";

	public static String SIGN_REMIND_INFO="remindInfo";

	/**
	 * 是否只能手写
	 */
	public static String SIGN_ISONLYHANDWRITE="isonlyhandwrite";

    /**
     * 是否显示签批菜单排列Guide
     */
    public static String SIGN_ISSHOWGUIDE ="isShowGuide";

    /**
     * 是否显示签批手写板说明
     */
    public static String SIGN_ISSHOWHELP = "isShowHelp";
    
    /**
     * 划线是否可以调节大小
     */
    public static String SIGN_CANSCALE = "canScale";

    public static String SIGN_TYPE_SIGN = "opinion_sign";
    public static String SIGN_TYPE_VOICE = "opinion_voice";
    public static String SIGN_TYPE_IMG = "opinion_image";

    public static int  CODE_SIGNMENU=1234;
    public static int  CODE_SIGNPAD=1235;

    public static String METHOD_SIGNPAD="goHandWritePage";
    public static String METHOD_SIGNMENU="goEntrancePage";
    /**
     * 横竖屏模式
     */
    public static String SIGN_ORIENTATION_MODE = "orientationMode";
}
