/*
 * Provides an invisible, focusable text field that collects soft-keyboard input and forwards it to
 * native code through the GL view's renderer. Each text change sends the whole text, and Done or
 * Enter sends it again with the announce flag when it is not empty. Back is forwarded before
 * normal dispatch, and selection and touch are suppressed.
 */
package com.oblavio.app.humble;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class GEKeyboardView extends EditText
{
	
    public GEKeyboardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GEKeyboardView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
	
	/**
	 * Set only by the GEGLSurfaceView constructor; the attribute-set constructors leave it null.
	 */
	public GEGLSurfaceView m_GLView = null;
	
    public GEKeyboardView(Context context, GEGLSurfaceView GLView) 
    {
        super(context);
        
        m_GLView = GLView;

    	InputFilter[] textInputFilters = new InputFilter[1];
       
    	// Limits typed input to 16 characters.
    	textInputFilters[0] = new InputFilter.LengthFilter(16);	
    
        this.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        this.setFilters(textInputFilters);      
        this.setCursorVisible(false);
        this.setTextColor(Color.TRANSPARENT);
        this.setBackgroundColor(Color.TRANSPARENT);    
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
 
        this.addTextChangedListener(new TextWatcher()
		{
            public void	 afterTextChanged(Editable s)
            {
            	// Sends the full current text, not the changed span, with both flags false.
            	m_GLView.GetRenderer().nativeSetKeyboardText(GEKeyboardView.this.getText().toString(), false, false);
            }
            
            public void	beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            public void	 onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
        
        this.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// Some keyboards report Enter as a key event rather than the Done action, and
				// event is null for plain IME actions, hence the null check.
				if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					if (GEKeyboardView.this.getText().length() != 0)
					{
						m_GLView.GetRenderer().nativeSetKeyboardText(GEKeyboardView.this.getText().toString(), false, true);
					}
				}

				// Returning true consumes every editor action, so the keyboard's default handling
				// of Done does not run.
				return true;
			}
		});
	}
   
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) 
    {
    	// Only key-up counts, so one back press reaches native code once rather than twice.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
    	{
    		m_GLView.GetRenderer().nativeBackPressed();
    	}

        return super.dispatchKeyEvent(event);
    }
	
    
    @Override
    public void selectAll()
    {
    	// Selecting the text is not allowed
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	// Override to prevent the edittext to eat the event completely and not allow movement of the cursor
    	
    	return false;
    }
}
