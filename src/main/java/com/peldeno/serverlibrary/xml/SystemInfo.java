package com.peldeno.serverlibrary.xml;

/**
 * This class is a model of the registration info stored in the XML file.
 * 
 */
public class SystemInfo {
	/**
	 * Each field stays null until set. XMLOperation.New writes all three under tags named sn,
	 * MotherBoardSN and code, and XMLContentHandler reads the same names back.
	 */
	private  String sn;    //上次注册时的机器唯一编号
	private  String MotherBoardSN;  //主板唯一编号
	private  String code;  //注册码
	
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	
	/**
	 * @return the motherBoardSN
	 */
	public String getMotherBoardSN() {
		return MotherBoardSN;
	}
	
	/**
	 * @return the sn
	 */
	public String getSn() {
		return sn;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @param motherBoardSN the motherBoardSN to set
	 */
	public void setMotherBoardSN(String motherBoardSN) {
		MotherBoardSN = motherBoardSN;
	}
	/**
	 * @param sn the sn to set
	 */
	public void setSn(String sn) {
		this.sn = sn;
	}
}
