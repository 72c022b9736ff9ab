/*
 * Gives the base intro page the intro02 image instead of intro00.
 */
package com.belrorio;

/**
 * Intro page 3 of 4.
 */
public class BaseIntroFragmentC extends BaseIntroFragment {

	@Override
	protected int getImageResource() {
		return R.drawable.intro02;
	}
}
