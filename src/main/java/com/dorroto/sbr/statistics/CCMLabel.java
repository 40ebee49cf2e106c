/*
 * Label that displays whatever text it is given, but its getText reports "(primary)" when that
 * text was "true" and "(secondary)" otherwise.
 */
package com.dorroto.sbr.statistics;

import javax.swing.JLabel;

 public class CCMLabel extends JLabel {
 	private String primary;
	
	public void setText(String s) {
		primary = s;
		super.setText(s);
	}
	
	public String getText() {
		return "true".equals(primary) ? "(primary)" : "(secondary)";
	}
 }
