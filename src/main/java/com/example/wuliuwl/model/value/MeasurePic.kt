package com.example.wuliuwl.model.value

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A tile of the measurement pictures: 0 the add tile, 1 a picture at path.
 */
class MeasurePic(override val itemType: Int, var path: String? = null) : MultiItemEntity
