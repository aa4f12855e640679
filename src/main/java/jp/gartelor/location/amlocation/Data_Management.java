/*
 * Declares an empty class with no fields or methods.
 */
package jp.gartelor.location.amlocation;

public class Data_Management {
}
