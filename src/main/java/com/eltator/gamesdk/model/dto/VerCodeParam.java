/*
 * An empty class in the dto package, with no fields or methods.
 */
package com.eltator.gamesdk.model.dto;

public class VerCodeParam {
}
