/*
 * Keeps the field's text shaped like the template passed to SetShowString or, with no template,
 * filtered down to a plain decimal number. Each change reaches onTextChanged, which compares the
 * text with mLastChangedString, rewrites it and stores the result there, so its own setText calls
 * are recognised as already handled. isRunning is raised around nested edits so the listener skips
 * them.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

public class CustomEditTextForAngle extends EditText implements TextWatcher,View.OnKeyListener{
	
	private ArrayList<String> specialWord= new ArrayList<String>();//格式字符串中的非数字字符
	/**
	 * Template text: its length caps typed input and its characters refill deleted positions.
	 */
	private String defaultString =new String();
	private boolean isRunning =false;//是否正在内部修改文本
	private String mLastChangedString ="";//保留上次改变的字符串
	private boolean mIsUseCustomFormate =false; //是否使用自定义格式
	
	public CustomEditTextForAngle(Context context) {
		super(context);
		InitData();
	}
	
	public CustomEditTextForAngle(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitData();
	}
	
	private void InitData()
	{
		setOnKeyListener(this);
		addTextChangedListener(this);//添加字符变化监听器

		mLastChangedString =new String();
	}

	/**
	 * 设置显示的字符串规则
	 */
	public void SetShowString(String value)
	{
		// A null or empty template only turns on number filtering; the earlier template and
		// specialWord are kept.
		if(value==null||value.isEmpty())
		{
			mIsUseCustomFormate=false;
			return;
		}
		
		specialWord.clear();
		for (int i = 0; i < value.length(); i++) {
			if(value.charAt(i)<'0'||value.charAt(i)>'9')
				specialWord.add(String.valueOf(value.charAt(i)));
		}
		mIsUseCustomFormate =true;
		// Recorded before setText so the onTextChanged it causes sees equal text and returns at
		// once.
		mLastChangedString =value;
		defaultString =value;
		setText(mLastChangedString); 
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false passes every key on to the default EditText handling.
		return false;
	}

	@Override
	public void onTextChanged( CharSequence s,int start,int before, int count) {
		if (isRunning) {
			return;
		}

		// This check also ends the re-entry caused by the plain setText in the filtering branch,
		// which runs without isRunning.
		if (mLastChangedString == null||mLastChangedString.compareTo(getText().toString()) ==0) {
			return;
		}

		//未使用自定义格式时，只保留数字和第一个小数点
		if(mIsUseCustomFormate==false)
		{
			int cursorPos =getSelectionStart();
			String tempText=getText().toString();
			// Rebuilt from scratch: for example "1a2.3.4" becomes "12.34", and the caret is
			// clamped to the shorter text.
			mLastChangedString ="";
			boolean isPointInput =false;
			for (int i = 0; i < tempText.length(); i++) {
				char tempChar =tempText.charAt(i);
				if(tempChar>='0'&&tempChar<='9')
				{
					mLastChangedString =mLastChangedString+String.valueOf(tempChar);
				}
				if(tempChar=='.'&&isPointInput ==false)
				{
					mLastChangedString =mLastChangedString+String.valueOf(tempChar);
					isPointInput =true;
				}
			}
			setText(mLastChangedString);
			setSelection(cursorPos>mLastChangedString.length()?mLastChangedString.length():cursorPos);
			return;
		}
	
		//添加还是删除？
		if ((before==1&&count==0)||(before==0&&count==1)) {
			//判断字符串，该处理的处理，改后的新字符串，用mLastChangedString保存，如不需要，则需要修改。
			if(before==count)
				return;
		
			//删除操作：
			//删除字符后，用默认字符串中对应位置的字符还原。
			if (before>count) {
				// Deletions beyond the template length are accepted and recorded as they are.
				if(start>=defaultString.length())
				{
					mLastChangedString = getText().toString();
					return;
				}
				char decreaseValue =defaultString.charAt(start); 

				isRunning = true;
				// With template "+00.00", deleting '2' from "+12.34" leaves "+1.34" and start 2,
				// and inserting template char '0' there gives "+10.34", so the length stays fixed.
				mLastChangedString = getText().toString().substring(0, start) + String.valueOf(decreaseValue).toString() + getText().toString().substring(start);
				setText(mLastChangedString);
				//恢复光标位置
				if(start!=0)
				{
					setSelection(start);
				}
				isRunning = false;
				return;
			}
			
			//插入操作：
			//新输入的字符覆盖光标后的字符，遇到特殊字符时跳过。
			int cursorPos =getSelectionStart();
			//在末尾输入字符且超出默认长度时，删除该字符。
			if(cursorPos ==getText().toString().length() &&getText().toString().length()>defaultString.length())
			{
				isRunning = true;
				// With template length 6, typing at the end of "+12.34" gives "+12.345" with the
				// caret at 7, and the seventh character is removed.
				getText().delete(cursorPos-1,cursorPos);
				isRunning = false;
				return;
			}
			if(cursorPos==0||cursorPos>=s.length())
				return;
			
			char currentChar =getText().charAt(cursorPos-1);   //刚输入的字符
			isRunning = true;
			char nextChar =s.charAt(cursorPos);
			if(currentChar>='0'&&currentChar<='9')
			{
				// Typing '9' at index 3 of "+12.34" gives "+129.34" with next char '.', so the '3'
				// after the point becomes '9' and the typed copy is dropped, giving "+12.94".
				if(specialWord.contains(String.valueOf(nextChar))){
					if(cursorPos+2<=getText().length())
					{
						getText().replace(cursorPos+1,cursorPos+2, String.valueOf(currentChar));
					}
					getText().delete(cursorPos-1,cursorPos);
					if(cursorPos+1<defaultString.length())
					{
						setSelection(cursorPos+1);
					}
				}
				else{

					if(cursorPos!=getText().toString().length())
					{
						// Plain overwrite: typing '5' at index 1 of "+12.34" yields "+52.34".
						getText().replace(cursorPos,cursorPos+1, String.valueOf(currentChar));
						getText().delete(cursorPos-1,cursorPos);
					}

					setSelection(cursorPos);
				}
			}
			else {

				// A sign typed just before a sign replaces it, e.g. "-+12.34" becomes "-12.34";
				// any other non-digit is simply removed.
				if((nextChar=='+'||nextChar=='-')&&(currentChar=='+'||currentChar=='-'))
				{
					getText().replace(cursorPos,cursorPos+1, String.valueOf(currentChar));
					setSelection(cursorPos+1);
				}
				getText().delete(cursorPos-1,cursorPos);
			}
			int cPos =getSelectionStart();
			mLastChangedString = getText().toString();
			mLastChangedString =mLastChangedString.toUpperCase();
			setText(mLastChangedString);
			setSelection(cPos);
			isRunning = false;
		}
		else{
			//字符串长度差距过大时，恢复上次的字符串
			if(Math.abs(defaultString.length()-s.length())>=2)
			{
				// A paste or cut leaving the length two or more away from the template's length is
				// undone.
				setText(mLastChangedString);
			}

			//复制、粘贴、剪切操作不处理
			mLastChangedString = getText().toString();
		}
	}
	
}
