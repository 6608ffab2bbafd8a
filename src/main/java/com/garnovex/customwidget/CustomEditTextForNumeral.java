/*
 * Forces typed text to follow the template given to SetShowString, and with no template leaves
 * every change alone. onTextChanged replaces a single deleted character with the template's
 * character at that position and makes a single typed character overwrite the next one, skipping
 * template symbols. It stores the result in mLastChangedString and sets isRunning around its own
 * edits so the listener ignores them.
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

/**
 * 按照SetShowString设置的格式字符串修正输入，格式中的非数字字符作为特殊字符保留。
 */
public class CustomEditTextForNumeral extends EditText implements TextWatcher,View.OnKeyListener{

	private ArrayList<String> specialWord= new ArrayList<String>();//格式字符串中的非数字字符
	private String defaultString =new String();
	private boolean isRunning =false;//是否正在内部修改文本
	private String mLastChangedString ="";//保留上次改变的字符串
	private boolean mIsUseCustomFormate =false; //是否使用自定义格式
	
	public CustomEditTextForNumeral(Context context) {
		super(context);
		InitData();
	}
	
	public CustomEditTextForNumeral(Context context, AttributeSet attrs) {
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
		// A null or empty template turns formatting off but keeps the previous template and
		// specialWord.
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
		// Set before setText so the change it causes matches mLastChangedString and is skipped.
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
		// Returning false leaves key handling to EditText.
		return false;
	}

	@Override
	public void onTextChanged( CharSequence s,int start,int before, int count) {
		if(mIsUseCustomFormate==false)
			return;
	
		
		if (isRunning) {
			return;
		}

		// Multi-character changes such as paste reach no branch below and are left as entered.
		if (mLastChangedString == null||mLastChangedString.compareTo(getText().toString()) ==0) {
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
				// The deleted position is refilled from defaultString, so the length stays fixed.
				// Deletions past the format length are left as they are.
				if (start>=defaultString.length())
					return;
				char decreaseValue =defaultString.charAt(start); 

				isRunning = true;
				// With template "00.00", deleting '3' from "12.34" gives "12.4" and start 3, and
				// inserting template '0' there gives "12.04".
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
				// Typing past the template length at the end removes that character again.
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
				// Typing '7' at index 2 of "12.34" gives "127.34" with next char '.', so the '3'
				// after the point becomes '7' and the typed copy is removed, giving "12.74".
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
						// Overwrite: '5' typed at index 0 of "12.34" yields "52.34".
						getText().replace(cursorPos,cursorPos+1, String.valueOf(currentChar));
						getText().delete(cursorPos-1,cursorPos);
					}

					setSelection(cursorPos);
				}
			}
			else {

				// A sign typed before a sign replaces it; other non-digits are dropped.
				if((nextChar=='+'||nextChar=='-')&&(currentChar=='+'||currentChar=='-'))
				{
					getText().replace(cursorPos,cursorPos+1, String.valueOf(currentChar));
					setSelection(cursorPos+1);
				}
				getText().delete(cursorPos-1,cursorPos);
			}
			int cPos =getSelectionStart();
			mLastChangedString = getText().toString();
			// Upper-casing and setText run while isRunning is still true, so that change is not
			// reprocessed.
			mLastChangedString =mLastChangedString.toUpperCase();
			setText(mLastChangedString);
			setSelection(cPos);
			isRunning = false;
		}
	}
	
}
