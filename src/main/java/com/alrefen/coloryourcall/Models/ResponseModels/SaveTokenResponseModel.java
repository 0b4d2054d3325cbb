/*
 * Has no fields or methods; an instance holds nothing.
 */
package com.alrefen.coloryourcall.Models.ResponseModels;

public class SaveTokenResponseModel {

}
