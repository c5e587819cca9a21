/*
 * App-specific FileProvider subclass that adds no behaviour of its own.
 */
package org.bridato.zhx.app

import androidx.core.content.FileProvider

class MFileProvider : FileProvider()
