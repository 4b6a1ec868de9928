/*
 * Declares an empty utility class with no fields or methods.
 */
package com.example.dell.joacdemy.uitil;

public class NAnimations {
}
