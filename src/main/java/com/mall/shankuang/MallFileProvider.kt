/*
 * Extends FileProvider without adding or overriding any behaviour.
 */
package com.mall.shankuang

import androidx.core.content.FileProvider

class MallFileProvider : FileProvider() {
}
