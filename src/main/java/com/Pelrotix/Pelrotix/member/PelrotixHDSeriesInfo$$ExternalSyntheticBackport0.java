/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.Pelrotix.Pelrotix.member;

public final class PelrotixHDSeriesInfo$$ExternalSyntheticBackport0 {}
