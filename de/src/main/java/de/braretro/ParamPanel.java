/*
 * Shows one named numeric parameter as a label, an editable text field and a horizontal scrollbar,
 * and keeps the two controls in step. The scrollbar holds the value times scale as an integer
 * clamped to min..max, while the text shows the real value. Every change from either control, and
 * the initial setValue, is reported to ga.updateParam under the title.
 */
package de.braretro;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;

class ParamPanel extends Panel {
    String title;
    TextField textField;
    Scrollbar slider;
    /**
     * min and max are in scrollbar units, so the shown value runs from min/scale to max/scale;
     * with 0, 1000 and scale 1000 that is 0.0 to 1.0.
     */
    int min = 0,max = 1000;
    double scale = 1000.0;

    Ga ga;

    ParamPanel( Ga genA, String myTitle, int  minV  , int  maxV  , int  scaleV  , double initValue) {
        
	GridBagConstraints c  = new GridBagConstraints();
	GridBagLayout gridbag = new GridBagLayout();
	setLayout(gridbag);

	ga = genA;
	title  	 = myTitle;
	max  	 = maxV;
	min  	 = minV;
	scale 	 = scaleV;

	c.fill = GridBagConstraints.HORIZONTAL;

        Label label = new Label(title,Label.CENTER);

        c.weightx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(label,c);
        add(label);
	
        textField  = new TextField("0",10);

        c.weightx=1;  
        c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight=-1;
        gridbag.setConstraints(textField,c);
        add(textField);
	textField.setEditable(true);

        slider = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, min, max);

        c.weightx=0.0;
        c.gridheight=1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(slider,c);
        add(slider);

        setValue(initValue);

    }


    public void paint(Graphics g){
        Dimension d = size();
        g.drawRect(0,0,d.width-1,d.height-1);
    }

    public Insets insets() {
        return new Insets(5,5,5,5);
    }

    double getValue() {

	double f;

	try{
            // Text that is not a number reads as 0.0 instead of throwing.
            f = Double.valueOf(textField.getText()).doubleValue();
        } catch (NumberFormatException e) { f=0.0; }

	return( f );

    }

    public boolean handleEvent(Event e) {

        if (e.target instanceof Scrollbar) {
            
	    // The integer position is divided by scale, so position 250 with scale 1000 shows 0.25.
	    textField.setText(String.valueOf((double)slider.getValue()/scale));
	    ga.updateParam( title , Double.valueOf(textField.getText()).doubleValue() );
	    return true;

        } else if (e.target instanceof TextField &&
                   (e.id == Event.ACTION_EVENT || e.id == Event.LOST_FOCUS)) {

            setValue(getValue());
	    ga.updateParam( title , Double.valueOf(textField.getText()).doubleValue() );
	    return true;

        } else {
            return false;
	}

    }

    void setValue(double f) {

        // The scrollbar gets the unclamped product and clamps it itself, and the int cast
        // truncates: 0.2567 at scale 1000 becomes 256. The text is then clamped to the same range,
        // so 1.7 with max 1000 and scale 1000 shows 1.0.
        setSliderValue(f * scale);

        if( f < (double)min/scale)  f = (double)min/scale;
	else if( f > (double)max/scale)  f = (double)max/scale;

        textField.setText(String.valueOf(f));
	ga.updateParam( title , Double.valueOf(textField.getText()).doubleValue() );

    }

    void setSliderValue(double f) {

        int val = (int)f;

        if (val > max)
            val = max;
        if (val < min)
            val = min;
        slider.setValue(val);

    }

}
