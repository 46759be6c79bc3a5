/*
 * A single help() entry point that each helper implements.
 */
package com.fentebex.flylady.helpers;

public interface Helper {
	void help();
}
