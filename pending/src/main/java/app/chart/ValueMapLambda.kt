/*
 * Maps a value onto a chart series' scale; kind decides whether it is clamped to the series' min
 * and max before or after mapping.
 */
package app.chart

class ValueMapLambda(val series: ChartSeries, val kind: Int) : (Double) -> Double
{
    override fun invoke(v: Double): Double = when (kind)
    {
        0    -> series.yScale.map(IntClamp.clamp(v, series.minValue, series.maxValue))
        else -> IntClamp.clamp(series.xScale.map(v), series.minValue, series.maxValue)
    }
}
