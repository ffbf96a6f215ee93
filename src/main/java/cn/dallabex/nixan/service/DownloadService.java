/*
 * Declares a class with an empty body: no fields or methods.
 */
package cn.dallabex.nixan.service;

public class DownloadService {
}
