/*
 * Static helpers build AWT form widgets for GridBagLayout screens and convert between display text
 * and stored codes. Each builder creates one Button, Label, TextField, Checkbox or Choice. It
 * registers the caller's GridBagConstraints for that component with the given GridBagLayout and
 * adds it to a Dialog, Frame or Panel. Builders for input widgets return them so the caller can
 * read their values later. The converters come in pairs with the choice builders: StringToString
 * reverses makeChoicelftype's code-to-label rule, StringToStringplanning reverses
 * makeChoiceplanning's, and StringToInteger and IntegerToString map three-digit strings to 0..7
 * and back. The class has no fields, so calls share no state and may come in any order.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * With no fields and only static methods, every result depends solely on the arguments, and the
 * same constraints object can be passed to many builders in a row.
 */
public class PietUtils
{
	// === GridBagLayout Zeug ... ===

	// Buttons
	// -------
	public static void makeButton(Dialog d, String name, GridBagLayout gridbag, GridBagConstraints c)
	{
		// No listener is attached and the button is not returned, so this method only creates and
		// places it; name becomes the button's visible text.
		Button button = new Button(name);

		// GridBagLayout.setConstraints keeps its own copy of c, so the caller may change gridx,
		// gridwidth and so on in the same object before placing the next component. The stored
		// constraints apply only while gridbag is the layout manager of the container that
		// receives the button.
		gridbag.setConstraints(button, c);
		d.add(button);
	}

	public static void makeButton(Frame d, String name, GridBagLayout gridbag, GridBagConstraints c)
	{
		// Frame twin of the Dialog overload: same steps, with the button added directly to the
		// frame.
		Button button = new Button(name);

		gridbag.setConstraints(button, c);
		d.add(button);
	}


	// Labels
	// ------
	public static void makeLabel(Dialog d, String name, GridBagLayout gridbag, GridBagConstraints c)
	{
		// Plain text label with AWT's default left alignment; nothing is returned, so its text
		// cannot be changed through this call later.
		Label label = new Label(name);

		gridbag.setConstraints(label, c);
		d.add(label);
	}

	public static void makeLabel(Frame d, String name, GridBagLayout gridbag, GridBagConstraints c, Panel p)
	{
		// Panel variant: the label is added to p, so c takes effect only if gridbag is p's layout
		// manager.
		Label label = new Label(name);

		gridbag.setConstraints(label, c);
		p.add(label);
	}

	
	public static void makeLabel(Frame d, String name, GridBagLayout gridbag, GridBagConstraints c)
	{
		// Frame variant of the plain label, added directly to the frame.
		Label label = new Label(name);

		gridbag.setConstraints(label, c);
		d.add(label);
	}


		// colored Labels
		// --------------
		public static void makeLabel(Dialog d, String name, GridBagLayout gridbag, GridBagConstraints c, Color cl)
		{
			// Colored variants set the foreground before adding, so the label appears in cl from
			// its first paint; a null cl leaves the label inheriting its container's foreground
			// color.
			Label label = new Label(name);

			gridbag.setConstraints(label, c);
			label.setForeground(cl);
			d.add(label);
		}

		public static void makeLabel(Frame d, String name, GridBagLayout gridbag, GridBagConstraints c, Color cl, Panel p)
		{
			// Colored label placed into p instead of the frame; the same layout rule as the other
			// panel variants applies.
			Label label = new Label(name);

			gridbag.setConstraints(label, c);
			label.setForeground(cl);
			p.add(label);
		}

		public static void makeLabel(Frame d, String name, GridBagLayout gridbag, GridBagConstraints c, Color cl)
		{
			// Colored label added directly to the frame.
			Label label = new Label(name);

			gridbag.setConstraints(label, c);
			label.setForeground(cl);
			d.add(label);
		}


	// Text Fields (TF)
	// ----------------
	public static TextField makeTField(Dialog d, String content, GridBagLayout gridbag, GridBagConstraints c, int width) 
	{
		// width is the TextField column count, which sets the preferred size used by
		// GridBagLayout; it does not limit how much text can be typed. The field is returned so
		// the caller can read getText later.
		TextField tfield = new TextField(content, width);
		
		gridbag.setConstraints(tfield, c);
		d.add(tfield);
		return tfield;
	}

	public static TextField makeTField(Frame d, String content, GridBagLayout gridbag, GridBagConstraints c, int width, Panel p) 
	{
		// Panel variant: the field lands in p and is returned like the other text field builders.
		TextField tfield = new TextField(content, width);
		
		gridbag.setConstraints(tfield, c);
		p.add(tfield);
		return tfield;
	}

	
	public static TextField makeTField(Frame d, String content, GridBagLayout gridbag, GridBagConstraints c, int width) 
	{
		// Frame variant, added directly to the frame.
		TextField tfield = new TextField(content, width);
		
		gridbag.setConstraints(tfield, c);
		d.add(tfield);
		return tfield;
	}


	// Check Box
	// ---------
	public static Checkbox makeCheckbox(Dialog d, String content, GridBagLayout gridbag, GridBagConstraints c, boolean b) 
	{
		// A null CheckboxGroup makes this an independent check box rather than a radio button; b
		// sets its initial checked state. The box is returned so the caller can query getState.
		Checkbox Cbox = new Checkbox(content, null, b);
		gridbag.setConstraints(Cbox, c);
		d.add(Cbox);
		
		return Cbox;
	}

	public static Checkbox makeCheckbox(Frame d, String content, GridBagLayout gridbag, GridBagConstraints c, boolean b) 
	{
		// Frame twin of the Dialog check box builder.
		Checkbox Cbox = new Checkbox(content, null, b);
		gridbag.setConstraints(Cbox, c);
		d.add(Cbox);
		
		return Cbox;
	}

	public static Checkbox makeCheckbox(Frame d, String content, GridBagLayout gridbag, GridBagConstraints c, boolean b, Panel p) 
	{
		// The overload first adds the box to d; adding it to p afterwards moves it, because an AWT
		// component has only one parent. So the box ends up in p, and the constraints already
		// stored in gridbag are reused.
		Checkbox Cbox= makeCheckbox(d, content, gridbag, c, b);
		p.add(Cbox);

		return Cbox;
	}


	// CHOICES
	// -------
		// Choice times
		// ------------
	   public static Choice makeChoice26(Frame f, String item0, String item1, String item2, String item3, String item4, 
	             String item5, String item6, String item7, String item8, String item9, String item10,
	             String item11, String item12, String item13, String item14, String item15, String item16,
	             String item17, String item18, String item19, String item20, String item21, String item22,
	             String item23, String item24, String item25, String Selected,
	             GridBagLayout gridbag, GridBagConstraints c)
	   {
	      // All 26 arguments item0 to item25 become entries in that order; Selected is separate
	      // text, not an entry. A Choice selects its first entry automatically when it is added,
	      // so item0 is showing until select runs.
	      Choice choice = new Choice();

	      // Choice.addItem throws NullPointerException for a null item, so every one of the 26
	      // strings must be non-null. Duplicates are accepted.
	      choice.addItem(item0);
	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      choice.addItem(item5);
	      choice.addItem(item6);
	      choice.addItem(item7);
	      choice.addItem(item8);
	      choice.addItem(item9);
	      choice.addItem(item10);
	      choice.addItem(item11);
	      choice.addItem(item12);
	      choice.addItem(item13);
	      choice.addItem(item14);
	      choice.addItem(item15);
	      choice.addItem(item16);
	      choice.addItem(item17);
	      choice.addItem(item18);
	      choice.addItem(item19);
	      choice.addItem(item20);
	      choice.addItem(item21);
	      choice.addItem(item22);
	      choice.addItem(item23);
	      choice.addItem(item24);
	      choice.addItem(item25);
	      
	      // select(String) picks the lowest-index entry equal to Selected. If no entry matches, or
	      // Selected is null, nothing changes and item0 stays selected.
	      choice.select(Selected);
	      
	      gridbag.setConstraints(choice, c);
	      f.add(choice);

	      return choice;
	   }


	   public static Choice makeChoice26(Frame f, String item0, String item1, String item2, String item3, String item4, 
	             String item5, String item6, String item7, String item8, String item9, String item10,
	             String item11, String item12, String item13, String item14, String item15, String item16,
	             String item17, String item18, String item19, String item20, String item21, String item22,
	             String item23, String item24, String item25, String Selected,
	             GridBagLayout gridbag, GridBagConstraints c, Panel p)
	   {
	      // Same 26-entry list and selection rule as the frame version, but the choice is added to
	      // p.
	      Choice choice = new Choice();

	      choice.addItem(item0);
	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      choice.addItem(item5);
	      choice.addItem(item6);
	      choice.addItem(item7);
	      choice.addItem(item8);
	      choice.addItem(item9);
	      choice.addItem(item10);
	      choice.addItem(item11);
	      choice.addItem(item12);
	      choice.addItem(item13);
	      choice.addItem(item14);
	      choice.addItem(item15);
	      choice.addItem(item16);
	      choice.addItem(item17);
	      choice.addItem(item18);
	      choice.addItem(item19);
	      choice.addItem(item20);
	      choice.addItem(item21);
	      choice.addItem(item22);
	      choice.addItem(item23);
	      choice.addItem(item24);
	      choice.addItem(item25);
	      
	      choice.select(Selected);
	      
	      gridbag.setConstraints(choice, c);
	      p.add(choice);

	      return choice;
	   }

		// Choice 4
		public static Choice makeChoice4(Frame f, String item0, String item1, String item2, String item3, String Selected,
			      GridBagLayout gridbag, GridBagConstraints c)
			   {
			      // Four entries, item0 to item3, with the same rule: Selected chooses a matching
			      // entry, otherwise item0 is shown.
			      Choice choice = new Choice();
			      choice.addItem(item0);
			      choice.addItem(item1);
			      choice.addItem(item2);
			      choice.addItem(item3);
			      choice.select(Selected);
			      gridbag.setConstraints(choice, c);
			      f.add(choice);

			      return choice;
			   }


		// Choice kV
		// ---------
	   public static Choice makeChoice(Dialog d, String item0, String item1, String item2, String item3, String item4, 
	             String item5, String item6, String item7, String item8, String item9, String item10,
	             String item11, String item12, String item13, String item14, String item15, String item16,
	             String item17, String item18, String item19, String item20, String item21, String item22,
	             String item23, String item24, String item25, String item26, String item27, String item28,
	             String item29, String item30, String item31, 
	             GridBagLayout gridbag, GridBagConstraints c)
	   {
	      // This family uses a different convention from makeChoice26: item0 is not an entry, it
	      // only names the entry to select. The list holds item1 to item31, which is 31 entries.
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      choice.addItem(item5);
	      choice.addItem(item6);
	      choice.addItem(item7);
	      choice.addItem(item8);
	      choice.addItem(item9);
	      choice.addItem(item10);
	      choice.addItem(item11);
	      choice.addItem(item12);
	      choice.addItem(item13);
	      choice.addItem(item14);
	      choice.addItem(item15);
	      choice.addItem(item16);
	      choice.addItem(item17);
	      choice.addItem(item18);
	      choice.addItem(item19);
	      choice.addItem(item20);
	      choice.addItem(item21);
	      choice.addItem(item22);
	      choice.addItem(item23);
	      choice.addItem(item24);
	      choice.addItem(item25);
	      choice.addItem(item26);
	      choice.addItem(item27);
	      choice.addItem(item28);
	      choice.addItem(item29);
	      choice.addItem(item30);
	      choice.addItem(item31);
	      
		// Example: if item0 equals item5, the fifth entry is selected. If item0 matches none of
		// item1 to item31, the first entry, item1, stays selected.
		choice.select(item0);
		      
	      gridbag.setConstraints(choice, c);
	      d.add(choice);

	      return choice;
	   }

	   public static Choice makeChoice(Frame d, String item0, String item1, String item2, String item3, String item4, 
	             String item5, String item6, String item7, String item8, String item9, String item10,
	             String item11, String item12, String item13, String item14, String item15, String item16,
	             String item17, String item18, String item19, String item20, String item21, String item22,
	             String item23, String item24, String item25, String item26, String item27, String item28,
	             String item29, String item30, String item31, 
	             GridBagLayout gridbag, GridBagConstraints c)
	   {
	      // Frame twin: 31 entries from item1 to item31, selected by item0, added to the frame.
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      choice.addItem(item5);
	      choice.addItem(item6);
	      choice.addItem(item7);
	      choice.addItem(item8);
	      choice.addItem(item9);
	      choice.addItem(item10);
	      choice.addItem(item11);
	      choice.addItem(item12);
	      choice.addItem(item13);
	      choice.addItem(item14);
	      choice.addItem(item15);
	      choice.addItem(item16);
	      choice.addItem(item17);
	      choice.addItem(item18);
	      choice.addItem(item19);
	      choice.addItem(item20);
	      choice.addItem(item21);
	      choice.addItem(item22);
	      choice.addItem(item23);
	      choice.addItem(item24);
	      choice.addItem(item25);
	      choice.addItem(item26);
	      choice.addItem(item27);
	      choice.addItem(item28);
	      choice.addItem(item29);
	      choice.addItem(item30);
	      choice.addItem(item31);
	      
		choice.select(item0);
		      
	      gridbag.setConstraints(choice, c);
	      d.add(choice);

	      return choice;
	   }

	   public static Choice makeChoice(Dialog d, String item0, String item1, String item2, String item3, String item4, 
	             String item5, String item6, String item7, String item8, String item9, String item10,
	             String item11, String item12, String item13, String item14, String item15, String item16,
	             String item17, String item18, String item19, String item20, String item21, String item22,
	             String item23, String item24, String item25, String item26, String item27, String item28,
	             String item29, String item30, String item31, 
	             GridBagLayout gridbag, GridBagConstraints c, Panel p)
	   {
	      // Dialog variant that places the 31-entry choice into p rather than into the dialog.
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      choice.addItem(item5);
	      choice.addItem(item6);
	      choice.addItem(item7);
	      choice.addItem(item8);
	      choice.addItem(item9);
	      choice.addItem(item10);
	      choice.addItem(item11);
	      choice.addItem(item12);
	      choice.addItem(item13);
	      choice.addItem(item14);
	      choice.addItem(item15);
	      choice.addItem(item16);
	      choice.addItem(item17);
	      choice.addItem(item18);
	      choice.addItem(item19);
	      choice.addItem(item20);
	      choice.addItem(item21);
	      choice.addItem(item22);
	      choice.addItem(item23);
	      choice.addItem(item24);
	      choice.addItem(item25);
	      choice.addItem(item26);
	      choice.addItem(item27);
	      choice.addItem(item28);
	      choice.addItem(item29);
	      choice.addItem(item30);
	      choice.addItem(item31);
	      
		choice.select(item0);
		      
	      gridbag.setConstraints(choice, c);
	      p.add(choice);

	      return choice;
	   }

		// TypeChoice
		public static Choice makeTypeChoice(Frame f, String item0, String item1, String item2, String Selected,
			      GridBagLayout gridbag, GridBagConstraints c, Panel p)
			   {
			      // Three entries, item0 to item2, plus a separate Selected text, placed into p.
			      // Unmatched Selected text leaves item0 shown.
			      Choice choice = new Choice();
			      choice.addItem(item0);
			      choice.addItem(item1);
			      choice.addItem(item2);
			      choice.select(Selected);
			      gridbag.setConstraints(choice, c);
			      p.add(choice);

			      return choice;
			   }


		// Choice Regions & Countries
		// --------------------------
		public static Choice makeChoiceRegions(Frame f, String item0, String item1, String item2, String item3, String item4, 
		          String item5, String item6, String item7, String item8, String item9, 
		          String item10, String item11, String item12, String item13, String Selected,
		          GridBagLayout gridbag, GridBagConstraints c)
		{
		     // Fourteen entries, item0 to item13, with Selected passed separately as in
		     // makeChoice26.
		     Choice choice = new Choice();
		     choice.addItem(item0);
		     choice.addItem(item1);
		     choice.addItem(item2);
		     choice.addItem(item3);
		     choice.addItem(item4);
		     choice.addItem(item5);
		     choice.addItem(item6);
		     choice.addItem(item7);
		     choice.addItem(item8);
		     choice.addItem(item9);
		     choice.addItem(item10);
		    choice.addItem(item11);
		     choice.addItem(item12);
		     choice.addItem(item13);
		     // With no match for Selected, item0 stays the current entry.
		     choice.select(Selected);
		     gridbag.setConstraints(choice, c);
		     f.add(choice);
	
		     return choice;
		}	


		// Choicezone
		// ----------
	   public static Choice makeChoice(Frame d, String item0, String item1, String item2, String item3, String item4, 
	             String item5, String item6, String item7, String item8, String item9, String item10,
	             String item11, String item12, String item13, String item14, String item15, String item16,
	             String item17, String item18, String item19, String item20, String item21, String item22,
	             String item23, String item24, String item25, String item26, String item27, String item28,
	             String item29, String item30, String item31, 
	             GridBagLayout gridbag, GridBagConstraints c, Panel p)
	   {
	      // Panel version of the 31-entry choice: item0 selects, item1 to item31 are the entries,
	      // and the component goes into p.
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      choice.addItem(item5);
	      choice.addItem(item6);
	      choice.addItem(item7);
	      choice.addItem(item8);
	      choice.addItem(item9);
	      choice.addItem(item10);
	      choice.addItem(item11);
	      choice.addItem(item12);
	      choice.addItem(item13);
	      choice.addItem(item14);
	      choice.addItem(item15);
	      choice.addItem(item16);
	      choice.addItem(item17);
	      choice.addItem(item18);
	      choice.addItem(item19);
	      choice.addItem(item20);
	      choice.addItem(item21);
	      choice.addItem(item22);
	      choice.addItem(item23);
	      choice.addItem(item24);
	      choice.addItem(item25);
	      choice.addItem(item26);
	      choice.addItem(item27);
	      choice.addItem(item28);
	      choice.addItem(item29);
	      choice.addItem(item30);
	      choice.addItem(item31);
	      
	      choice.select(item0);
	      
	      gridbag.setConstraints(choice, c);
	      p.add(choice);

	      return choice;
	   }


		// CHOICES (5)
		// -----------
	   public static Choice makeChoice(Frame d, String item0, String item1, String item2, String item3, String item4, 
	             String item5, GridBagLayout gridbag, GridBagConstraints c, Panel p)
	   {
	      // Five entries, item1 to item5; item0 names the one to select. Example: item0 equal to
	      // item3 shows the third entry; an unmatched item0 shows item1.
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      choice.addItem(item5);

	      
	      choice.select(item0);
	      
	      gridbag.setConstraints(choice, c);
	      p.add(choice);

	      return choice;
	   }


	   public static Choice makeChoice(Frame d, String item0, String item1, String item2, String item3, String item4, 
	             String item5, GridBagLayout gridbag, GridBagConstraints c)
	   {
	      // Frame twin of the five-entry choice, added directly to the frame.
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      choice.addItem(item5);

	      
	      choice.select(item0);
	      
	      gridbag.setConstraints(choice, c);
	      d.add(choice);

	      return choice;
	   }


		// CHOICES (4)
		// -----------
	   public static Choice makeChoice(Frame d, String item0, String item1, String item2, String item3, String item4,
	           GridBagLayout gridbag, GridBagConstraints c)
	   {
	      // Four entries, item1 to item4, selected by item0 as in the other makeChoice overloads.
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      
	      choice.select(item0);
	      
	      gridbag.setConstraints(choice, c);
	      d.add(choice);

	      return choice;
	   }



	// CHOICES (3)
	// -----------
	   public static Choice makeChoice(Frame d, String item0, String item1, String item2, String item3,
	                                   GridBagLayout gridbag, GridBagConstraints c, Panel p)
	   {
	      // Three entries, item1 to item3, placed into p; item0 is selection text only.
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      
	      choice.select(item0);
	      
	      gridbag.setConstraints(choice, c);
	      p.add(choice);

	      return choice;
	   }

	   
	   
	// CHOICES (2)
	// -----------
	   public static Choice makeChoice(Frame d, String item0, String item1, String item2,
	                                   GridBagLayout gridbag, GridBagConstraints c, Panel p)
	   {
	      // Two entries. Example: item0 equal to item2 selects the second entry; any other text
	      // keeps item1 selected.
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      
	      choice.select(item0);
	      
	      gridbag.setConstraints(choice, c);
	      p.add(choice);

	      return choice;
	   }



		// Choice kV
		// ---------
	   public static Choice makeChoice1(Frame d, String item0, String item1, String item2, String item3, String item4, 
	             String item5, String item6, String item7, String item8, String item9, String item10,
	             String item11, String item12, String item13, String item14, String item15, String item16,
	             String item17, String item18, String item19, String item20, String item21, String item22,
	             String item23, String item24, String item25, String item26, String item27, String item28,
	             String item29, String item30, String item31, 
	             GridBagLayout gridbag, GridBagConstraints c)
	   {
	      // Same 31-entry, item0-selects convention as makeChoice, under a separate method name.
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      choice.addItem(item5);
	      choice.addItem(item6);
	      choice.addItem(item7);
	      choice.addItem(item8);
	      choice.addItem(item9);
	      choice.addItem(item10);
	      choice.addItem(item11);
	      choice.addItem(item12);
	      choice.addItem(item13);
	      choice.addItem(item14);
	      choice.addItem(item15);
	      choice.addItem(item16);
	      choice.addItem(item17);
	      choice.addItem(item18);
	      choice.addItem(item19);
	      choice.addItem(item20);
	      choice.addItem(item21);
	      choice.addItem(item22);
	      choice.addItem(item23);
	      choice.addItem(item24);
	      choice.addItem(item25);
	      choice.addItem(item26);
	      choice.addItem(item27);
	      choice.addItem(item28);
	      choice.addItem(item29);
	      choice.addItem(item30);
	      choice.addItem(item31);
	      
	      choice.select(item0);
	      
	      gridbag.setConstraints(choice, c);
	      d.add(choice);

	      return choice;
	   }

		   public static Choice makeChoice1(Frame d, String item0, String item1, String item2, String item3, String item4, 
		             String item5, String item6, String item7, String item8, String item9, String item10,
		             String item11, String item12, String item13, String item14, String item15, String item16,
		             String item17, String item18, String item19, String item20, String item21, String item22,
		             String item23, String item24, String item25, String item26, String item27, String item28,
		             String item29, String item30, String item31, 
		             GridBagLayout gridbag, GridBagConstraints c, Panel p)
		   {
		      // Panel variant of makeChoice1 with 31 entries.
		      Choice choice = new Choice();

		      choice.addItem(item1);
		      choice.addItem(item2);
		      choice.addItem(item3);
		      choice.addItem(item4);
		      choice.addItem(item5);
		      choice.addItem(item6);
		      choice.addItem(item7);
		      choice.addItem(item8);
		      choice.addItem(item9);
		      choice.addItem(item10);
		      choice.addItem(item11);
		      choice.addItem(item12);
		      choice.addItem(item13);
		      choice.addItem(item14);
		      choice.addItem(item15);
		      choice.addItem(item16);
		      choice.addItem(item17);
		      choice.addItem(item18);
		      choice.addItem(item19);
		      choice.addItem(item20);
		      choice.addItem(item21);
		      choice.addItem(item22);
		      choice.addItem(item23);
		      choice.addItem(item24);
		      choice.addItem(item25);
		      choice.addItem(item26);
		      choice.addItem(item27);
		      choice.addItem(item28);
		      choice.addItem(item29);
		      choice.addItem(item30);
		      choice.addItem(item31);
		      
		      choice.select(item0);
		      
		      gridbag.setConstraints(choice, c);
		      p.add(choice);

		      return choice;
		   }

	   /**
	    * Dialog variant of makeChoice1 with 31 entries, added to the dialog.
	    */
	   public static Choice makeChoice1(Dialog d, String item0, String item1, String item2, String item3, String item4, 
	             String item5, String item6, String item7, String item8, String item9, String item10,
	             String item11, String item12, String item13, String item14, String item15, String item16,
	             String item17, String item18, String item19, String item20, String item21, String item22,
	             String item23, String item24, String item25, String item26, String item27, String item28,
	             String item29, String item30, String item31, 
	             GridBagLayout gridbag, GridBagConstraints c)
	   {
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      choice.addItem(item5);
	      choice.addItem(item6);
	      choice.addItem(item7);
	      choice.addItem(item8);
	      choice.addItem(item9);
	      choice.addItem(item10);
	      choice.addItem(item11);
	      choice.addItem(item12);
	      choice.addItem(item13);
	      choice.addItem(item14);
	      choice.addItem(item15);
	      choice.addItem(item16);
	      choice.addItem(item17);
	      choice.addItem(item18);
	      choice.addItem(item19);
	      choice.addItem(item20);
	      choice.addItem(item21);
	      choice.addItem(item22);
	      choice.addItem(item23);
	      choice.addItem(item24);
	      choice.addItem(item25);
	      choice.addItem(item26);
	      choice.addItem(item27);
	      choice.addItem(item28);
	      choice.addItem(item29);
	      choice.addItem(item30);
	      choice.addItem(item31);
	      
	      choice.select(item0);
	      
	      gridbag.setConstraints(choice, c);
	      d.add(choice);

	      return choice;
	   }


		// Choice Phase Type
		// -----------------
	   public static Choice makeChoice1(Dialog d, String item0, String item1, String item2, String item3, String item4, 
	             String item5, String item6, 
	             GridBagLayout gridbag, GridBagConstraints c)
	   {
	      // Six entries, item1 to item6, selected by item0.
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      choice.addItem(item5);
	      choice.addItem(item6);
	      
	      choice.select(item0);
	      
	      gridbag.setConstraints(choice, c);
	      d.add(choice);

	      return choice;
	   }

	   public static Choice makeChoice1(Frame d, String item0, String item1, String item2, String item3, String item4, 
	           String item5, String item6, 
	           GridBagLayout gridbag, GridBagConstraints c)
	   {
	      // Frame twin of the six-entry choice.
	      Choice choice = new Choice();

	      choice.addItem(item1);
	      choice.addItem(item2);
	      choice.addItem(item3);
	      choice.addItem(item4);
	      choice.addItem(item5);
	      choice.addItem(item6);
	      
	      choice.select(item0);
	      
	      gridbag.setConstraints(choice, c);
	      d.add(choice);

	      return choice;
	   }
		// Choice lf type
		// --------------
		public static Choice makeChoicelftype(Dialog d, String item0,String item1,
			 String item2, String item3, String item4, String item5,
						 GridBagLayout gridbag, GridBagConstraints c)
							 { 
							 // Here item0 is a numeric code, not entry text. The code is turned
							 // into one of the labels DF, PQ, PV, SL or VD before selecting, so
							 // the entries item1 to item5 must use exactly those texts for the
							 // selection to take effect.
							 Choice choice = new Choice();
							 choice.addItem(item1);
							 choice.addItem(item2);
							 choice.addItem(item3);
							 choice.addItem(item4);
							 choice.addItem(item5);
							 // Example: item0 "3" selects "SL". A code outside "0" to "4", a null
							 // code, or a label not among the entries leaves the first entry
							 // selected. StringToString turns the label back into the same code.
							 if("0".equals(item0))        choice.select("DF");
							 else if("1".equals(item0))   choice.select("PQ");
							 else if("2".equals(item0))   choice.select("PV");
							 else if("3".equals(item0))   choice.select("SL");
							 else if("4".equals(item0))   choice.select("VD");
							
							 gridbag.setConstraints(choice, c);
							 d.add(choice);
						 return choice;
						}


		public static Choice makeChoicelftype(Frame d, String item0,String item1,
			 String item2, String item3, String item4, String item5,
						 GridBagLayout gridbag, GridBagConstraints c)
							{
						    // Frame twin with the same code-to-label selection.
						    Choice choice = new Choice();
						    choice.addItem(item1);
						    choice.addItem(item2);
						    choice.addItem(item3);
						    choice.addItem(item4);
						    choice.addItem(item5);
							 if("0".equals(item0))        choice.select("DF");
							 else if("1".equals(item0))   choice.select("PQ");
							 else if("2".equals(item0))   choice.select("PV");
							 else if("3".equals(item0))   choice.select("SL");
							 else if("4".equals(item0))   choice.select("VD");

						    gridbag.setConstraints(choice, c);
						    d.add(choice);
					 	return choice;
						}


		public static Choice makeChoicelftype(Frame d, String item0,String item1,
			 String item2, String item3, String item4, String item5,
			 GridBagLayout gridbag, GridBagConstraints c, Panel p)
			 { 
			 // Panel variant: same five entries and code mapping, with the choice added to p.
			 Choice choice = new Choice();
			 choice.addItem(item1);
			 choice.addItem(item2);
			 choice.addItem(item3);
			 choice.addItem(item4);
			 choice.addItem(item5);
				 if("0".equals(item0))        choice.select("DF");
				 else if("1".equals(item0))   choice.select("PQ");
				 else if("2".equals(item0))   choice.select("PV");
				 else if("3".equals(item0))   choice.select("SL");
				 else if("4".equals(item0))   choice.select("VD");

			 gridbag.setConstraints(choice, c);
			 p.add(choice);
			return choice;
			}




	// -----------
	// Choice Unit
	// -----------
   public static Choice makeChoiceUnit(Dialog d, String item0, String item1, String item2,
   GridBagLayout gridbag, GridBagConstraints c)
   {
      // Two entries, item1 and item2, with item0 naming the one to select; an unmatched item0
      // leaves item1 selected.
      Choice choice = new Choice();

      choice.addItem(item1);
      choice.addItem(item2);
      
      choice.select(item0);
      
      gridbag.setConstraints(choice, c);
      d.add(choice);

      return choice;
   }

   public static Choice makeChoiceUnit(Frame d, String item0, String item1, String item2,
   GridBagLayout gridbag, GridBagConstraints c)
   {
      // Frame twin of the two-entry choice.
      Choice choice = new Choice();

      choice.addItem(item1);
      choice.addItem(item2);
      
      choice.select(item0);
      
      gridbag.setConstraints(choice, c);
      d.add(choice);

      return choice;
   }



	// ======================================
	// Werte Umwandeln und Text kuerzen ...
	// ======================================

		// kV als Farbende in Farbe
		// ------------------------
	public static Color StringToColor(String kv)  
	{
				 // Matches the exact text of kv, so the format must be the same: "10" gives the
				 // default black because only "10.0" is listed, while "20.0" gives blue. Several
				 // texts share a color, and darker() returns a new, darker Color object on each
				 // call.
				 if("0.0".equals(kv))       return Color.black; 
				 else if("0.4".equals(kv))	return Color.lightGray;
				 else if("1.0".equals(kv)) 	return Color.lightGray;
				 else if("6.6".equals(kv)) 	return Color.lightGray.darker();
				 else if("6.9".equals(kv)) 	return Color.lightGray.darker();
				 else if("10.0".equals(kv))  return Color.lightGray.darker();
				 else if("10.5".equals(kv)) return Color.magenta;
				 else if("11.0".equals(kv)) return Color.magenta;
				 else if("11.5".equals(kv)) return Color.magenta;
				 else if("12.0".equals(kv)) return Color.magenta;
				 else if("13.2".equals(kv)) return Color.magenta;
				 else if("13.8".equals(kv)) return Color.magenta;
				 else if("15.0".equals(kv)) return Color.magenta.darker();
				 else if("15.8".equals(kv)) return Color.magenta.darker();
				 else if("16.0".equals(kv)) return Color.magenta.darker();
				 else if("16.5".equals(kv)) return Color.magenta.darker();
				 else if("18.0".equals(kv)) return Color.magenta.darker();
				 else if("20.0".equals(kv)) return Color.blue;
				 else if("23.0".equals(kv)) return Color.blue;
				 else if("25.0".equals(kv)) return Color.blue;
				 else if("27.0".equals(kv)) return Color.blue;
				 else if("30.0".equals(kv)) return Color.blue;
				 else if("33.0".equals(kv)) return Color.blue;
				 else if("44.0".equals(kv)) return Color.orange;
				 else if("60.0".equals(kv)) return Color.orange.darker();
				 else if("66.0".equals(kv)) return Color.orange.darker();
				 else if("110.0".equals(kv)) return Color.yellow;
				 else if("116.0".equals(kv)) return Color.yellow;
				 else if("131.0".equals(kv)) return Color.yellow;
				 else if("132.0".equals(kv)) return Color.yellow;
				 else if("154.0".equals(kv)) return Color.pink;
				 else if("220.0".equals(kv)) return Color.green.darker();
				 else if("345.0".equals(kv)) return Color.orange;
				 else if("400.0".equals(kv)) return Color.orange;
				 else if("500.0".equals(kv)) return Color.red;
				 else if("750.0".equals(kv)) return Color.magenta;
 
 
			 // Reached for null or any unlisted text. "0.0" also gives black, so a black result
			 // cannot tell a listed value from an unknown one.
			 return Color.black;
			}

 	 
 
 		// String to Integer
		// -----------------
	public static int StringToInteger(String pos)  
	{if("0 0 0".equals(pos))       return 0; 
	 else if("0 0 1".equals(pos))	return 1;
	 else if("0 1 0".equals(pos))	return 2;
	 else if("0 1 1".equals(pos))	return 3;
	 else if("1 0 0".equals(pos))	return 4;
	 else if("1 0 1".equals(pos))	return 5;
	 else if("1 1 0".equals(pos))	return 6;
	 else if("1 1 1".equals(pos))	return 7;
		
			 // Reached when pos is none of the eight patterns. StringToInteger reads three
			 // space-separated 0/1 digits as a binary number, first digit highest: "1 1 0" gives
			 // 4+2+0 = 6. Only single spaces and no extra blanks match, so "110", " 1 1 0" or null
			 // also end here with 0. That is the same result as "0 0 0".
			 return 0;
		}


		
		
	 /**
	  * Inverse of StringToInteger for 0 to 7: for example 3 gives "0 1 1", and StringToInteger
	  * maps that back to 3.
	  */
	 public static String IntegerToString(int pos)  
		{if(pos==0)      return "0 0 0"; 
		 else if(pos==1)	return "0 0 1";
		 else if(pos==2)	return "0 1 0";
		 else if(pos==3)	return "0 1 1";
		 else if(pos==4)	return "1 0 0";
		 else if(pos==5)	return "1 0 1";
		 else if(pos==6)	return "1 1 0";
		 else if(pos==7)	return "1 1 1";
			
			 // Any other int, such as -1 or 8, yields "1 1 0". This is the same text as 6, so
			 // StringToInteger reads it back as 6.
			 return "1 1 0";
			}
 
 	 
	/**
	 * Turns a line-type label into the code makeChoicelftype expects: DF to "0", PQ to "1", PV to
	 * "2", SL to "3", VD to "4". Unknown text and null give "0", the same as DF. Matching is
	 * case-sensitive, so "df" also gives "0".
	 */
	public static String StringToString(String lf)  
	{if("DF".equals(lf))       return "0"; 
	else if("PQ".equals(lf))	return "1";
	else if("PV".equals(lf))	return "2";
	else if("SL".equals(lf))	return "3";
	else if("VD".equals(lf))	return "4";
	else return "0";
		}


	
	/**
	 * Planning counterpart: FIX to "0", VAR to "1", UPD to "2". Anything else, including null,
	 * gives "0", the same code as FIX.
	 */
	public static String StringToStringplanning(String lf)  
	{if("FIX".equals(lf))       return "0"; 
	else if("VAR".equals(lf))	return "1";
	else if("UPD".equals(lf))	return "2";
	else return "0";
	}

		// Choice Operation Planning
		public static Choice makeChoiceplanning(Frame d, String item0,String item1,
			 String item2, String item3, 
			 GridBagLayout gridbag, GridBagConstraints c, Panel p)
			 { 
			    // Three entries, item1 to item3, placed into p. item0 is a code that is turned
			    // into a label before selecting, mirroring makeChoicelftype.
			    Choice choice = new Choice();
			    choice.addItem(item1);
			    choice.addItem(item2);
			    choice.addItem(item3);
			    // Example: item0 "1" selects "VAR", and StringToStringplanning maps "VAR" back to
			    // "1". Other codes, or entries that lack these exact labels, leave item1 selected.
			    if("0".equals(item0))        choice.select("FIX");
			    else if("1".equals(item0))   choice.select("VAR");
			    else if("2".equals(item0))   choice.select("UPD");
			
			    gridbag.setConstraints(choice, c);
			    p.add(choice);
				return choice;
				}


	// Trims the text and replaces blanks with underscores
	public static String nb(String TS)  
	{
		String s1 = " ";  
		String s2 = "_";  
		// Trimming comes first so leading and trailing blanks are dropped rather than turned into
		// underscores: "  a b " becomes "a_b". A null TS throws NullPointerException here.
		TS = TS.trim();
		// Only the plain space character is replaced; trim also strips outer tabs, but tabs inside
		// the text stay as they are.
		TS = TS.replace(s1.charAt(0),s2.charAt(0));

	return TS;
		}

}
