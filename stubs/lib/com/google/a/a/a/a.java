package com.google.a.a.a;

/**
 * Stand-in for the ads library's mediation adapter (not the real library): the owner that the
 * listeners b and c report to their mediation listeners. Nothing calls a member of it.
 */
public class a {
}
