package com.priraro.android;

class EMICalculator {
	// Monthly instalment: P * r * (1 + r)^n / ((1 + r)^n - 1), r = yearly percent / 1200; P / n
	// when there is no interest
	public static int getEmi(int loanAmount, double interestRate, int months) {
		double emi;
		double interestRateActual = (interestRate / 1200);
		if (interestRateActual == 0) {
			return loanAmount / months;
		}
		double c1 = loanAmount * interestRateActual;
		double c2 = interestRateActual + 1;
		emi = (c1 * Math.pow(c2, months)) / (Math.pow(c2, months) - 1);
		return (int) emi;
	}
}
