/*
 * Pairs a text with a boolean flag; the no-argument constructor leaves text null and the flag
 * false.
 */
package com.pelnonor.logic;

public class Sentence{
	boolean my;
	String text;
	public Sentence(){
		
	}
	public Sentence(boolean my, String text){
		this.my = my;
		this.text = text;
	}
	public String getText(){
		return text;
	}	
	public boolean isMy(){
		return my;
	}
}
