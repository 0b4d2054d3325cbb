/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

public class ErrorsModel {

}
