/*
 * Gives the base intro page the intro01 image instead of intro00.
 */
package com.belrorio;

/**
 * Intro page 2 of 4.
 */
public class BaseIntroFragmentB extends BaseIntroFragment {

	@Override
	protected int getImageResource() {
		return R.drawable.intro01;
	}
}
