/*
 * Shows a loan installment calculator. The user types a loan amount and interest rate and picks a
 * tenure on a seek bar. Pressing calculate runs validate() and, if it passes, calls
 * EMICalculator.getEmi and shows the monthly installment, total interest and total payment in a
 * dialog. The seek bar counts half-years: tenureEdit shows them as years, and the calculation
 * converts them to months. onCreate must run first because it looks up every view and creates the
 * advertisement that onResume starts and onPause stops.
 */
package com.priraro.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

/**
 * 
 * Activity for emi calculation.
 * @see EMICalculator
 */
public class EMICalculatorActivity extends CarExpertsActivity {           

    /** Advertisement layout at the bottom of the page */
    RelativeLayout adLayout;

    /**
     * Loan amount and rate fields; their text is parsed once in validate() and again in the click
     * handler.
     */
    EditText loanAmountEdit;
    EditText loanRateEdit;
    EditText tenureEdit;
    /**
     * Tenure in half-year steps: progress 1 means 0.5 years, which is 6 months.
     */
    SeekBar tenure;

    Button calculate;
    /**
     * Result dialog; a new one is built on every successful calculation.
     */
    AlertDialog result;
    View footerView;
    /**
     * Monthly installment from the most recent calculation, as returned by EMICalculator.getEmi.
     */
    int calculatedEmi ;

    /** Advertisement to be displayed on the layout. */
    Advertisement ads;

    String loanAmount ; 
    String loanRate;
    String loanTenure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Logs the installment for a fixed sample loan; the result only goes to the log and is not
        // shown on screen.
        Logger.e(String.valueOf(EMICalculator.getEmi(1100000, 11.0, 180)));

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.emi);
        tracker.trackPageView("/emi");

        setTitle("EMI Calculator");

        // Setting up the Title and the Footer bars.
        setUpHeaderFooter();

        // Setting up the popup menu for the page.
        myMenu = new MenuHandler(this,this.getLayoutInflater());
        // The custom popup menu is built by MenuHandler and kept in fields inherited from
        // CarExpertsActivity, since neither is declared here.
        mMenu = myMenu.getCustomMenu();

        adLayout = (RelativeLayout)findViewById(R.id.advertisement);
        // The advertisement is only created here; onResume starts it and onPause stops it.
        ads = new Advertisement(this,adLayout,null);


        loanAmountEdit = (EditText) this.findViewById(R.id.emi_loan_amount);
        loanRateEdit = (EditText) this.findViewById(R.id.emi_loan_rate);
        calculate = (Button) this.findViewById(R.id.emi_calculate);

        footerView = this.findViewById(R.id.footerView);
        tenure = (SeekBar) this.findViewById(R.id.tenureNewSeekbar);
        tenureEdit = (EditText) this.findViewById(R.id.tenureMonthsNew);

        // While either numeric field has focus the footer bar is hidden, and it reappears when
        // focus leaves.
        loanAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                    footerView.setVisibility(View.GONE);
                else
                    footerView.setVisibility(View.VISIBLE);
            }
        });

        loanRateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                    footerView.setVisibility(View.GONE);
                else
                    footerView.setVisibility(View.VISIBLE);
            }

        });

        tenure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Each step is half a year, so progress 5 shows as "2.5 Years"; this label is
                // display only, and the calculation reads getProgress() directly.
                float tenureFloat = (progress/2f);
                tenureEdit.setText(tenureFloat + " Years");

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }



        });


        this.calculate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Nothing is computed when validate() rejects the input, because it has already
                // shown a toast explaining why.
                if(validate()){

                    // Tenure in months: each half-year step is 6 months, so progress 5 gives 30
                    // months, which is passed to getEmi as an int.
                    double loanTenure = tenure.getProgress()*6.0;  
                    // These parses cannot fail here because validate() has just parsed the same
                    // text successfully.
                    int loanAmount = Integer.parseInt(loanAmountEdit.getText().toString());
                    double loanRate = Float.parseFloat(loanRateEdit.getText().toString());
                    calculatedEmi = EMICalculator.getEmi(loanAmount, loanRate, (int)loanTenure);
                    // Totals multiply the integer installment by the number of months: an
                    // installment of 4000 over 30 months on 100000 gives a total payment of
                    // 120000.0 and interest of 20000.0.
                    double totalInterest = loanTenure*calculatedEmi - loanAmount;
                    double totalPayment = loanTenure*calculatedEmi;

                    result =  new AlertDialog.Builder(EMICalculatorActivity.this)

                    .setMessage("Calculated Monthly Installments Is Rs "+calculatedEmi+" Per Month \n\nTotal Interest Payble Is Rs "+totalInterest+"\n\nTotal Amount Payble is Rs "+totalPayment)
                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                dialog.dismiss();
                            }catch(Exception e)
                            {

                            }
                        }
                    }).

                    create();
                    result.show();
                }


            }
        });



    }




    @Override
    protected void onPause() {
        // The advertisement stops when the activity leaves the foreground, and onResume starts it
        // again.
        if(ads!=null)
        {
            ads.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(ads!=null)
        {
            ads.start();
        }
        super.onResume();
    }



    /** Validating the loan amount and rate of interest before calculating the EMI **/
    private boolean validate() {

        // Starts false and becomes true only when every check passes; each failing check shows its
        // own toast and skips the rest.
        boolean result = false;

        if(loanAmountEdit.getText().toString() == null || loanRateEdit.getText().toString() == null){
            Toast.makeText(getApplicationContext(), "All fields are compulsory. Please fill them before submitting.", Toast.LENGTH_LONG).show();
        }else {

            try {

                // Empty or non-numeric text throws NumberFormatException, and so does an amount
                // beyond int range; the catch below reports either case as a missing field.
                int amount = Integer.parseInt(loanAmountEdit.getText().toString());
                float rateOfInterest = Float.parseFloat(loanRateEdit.getText().toString());

                // Accepted ranges are inclusive: amount 5000 to 1000000000, rate 0 to 300, and at
                // least one tenure step. For example, an amount of 4999 is rejected with the first
                // message.
                if(amount < 5000) {
                    Toast.makeText(getApplicationContext(), "The amount should be more than Rs 5000", Toast.LENGTH_LONG).show();
                }else if(amount > 1000000000) {
                    Toast.makeText(getApplicationContext(), "The amount should not be more than Rs 1000000000", Toast.LENGTH_LONG).show();
                }else if(rateOfInterest < 0){
                    Toast.makeText(getApplicationContext(), "The rate of interest cannot be negative", Toast.LENGTH_LONG).show();
                }else if(rateOfInterest > 300){
                    Toast.makeText(getApplicationContext(), "The rate of interest should not be more than 300.0%", Toast.LENGTH_LONG).show();
                }else if(tenure.getProgress() == 0){
                    Toast.makeText(getApplicationContext(), "The tenure should be more than 0 years", Toast.LENGTH_LONG).show();
                } else {
                    result = true;
                }

            } catch (Exception e){
                Toast.makeText(getApplicationContext(), "All fields are compulsory. Please fill them before submitting.", Toast.LENGTH_LONG).show();
            }


        }

        return result;
    }   


}
